package obdazo;

/**
 * The auxiliary organizations a member can belong to.
 */

public enum Auxiliary {
	/**
	 * Declaration order fixes ordinal() and the order of values().
	 */
	ELDERS_QUORUM, HIGH_PRIESTS_GROUP, RELIEF_SOCIETY
}
