/**
 * Thrown by QuantumStripTreemap when a trial strip is shorter than MINIMUM_STRIP_LENGTH of its
 * box.
 */
class TooSmallException extends RuntimeException {
}
