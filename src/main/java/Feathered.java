/**
 * Feathered shapes to allow using "instanceof Feathered"
 */
interface Feathered {
	/**
	 * Implementers rebuild their per-ring data whenever the feather depth setting changes.
	 */
	public void updateFeatherDepth();
}
