/*
 * Marks whether a dragged entity is moved as a project or as a resource.
 */
package obdazo;

public enum EntityStatus {

	PROJECT, RESOURCE;
	
}
