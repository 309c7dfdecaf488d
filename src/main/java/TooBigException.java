/**
 * Thrown by QuantumStripTreemap when a trial strip is longer than its box.
 */
class TooBigException extends RuntimeException {
}
