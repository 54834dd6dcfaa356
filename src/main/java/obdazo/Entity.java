package obdazo;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * An interface that provides the basic functionality of projects,
 * resources, and skills.
 */
public interface Entity extends Serializable, Comparable<Entity>, Cloneable {

	/** returns the name of this entity */
	public abstract String getName();
	
	/** returns <code>true</code> if this entity has not been saved yet */
	public abstract boolean isChanged();

	/** lets the entity know it's ready to be saved */
	public abstract void setChanged(boolean b);
	
	/** 
	 * attempts to associate the argument with this entity in a logical way
	 */
	public abstract boolean attemptToAffiliate(Entity argument);

	/** 
	 * attempts to disassociate the argument with this entity in a logical way
	 */
	public abstract boolean attemptToDisaffiliate(Entity argument);
	
	/** returns this entity's ward */
	public Ward getWard();

	/** provides the focus bean through which we allow auxiliary views to focus on things */
	public abstract Auxiliary getAuxiliaryAffiliation();
	
	/** sets the focus bean through which we allow auxiliary views to focus on things */
	public abstract void setAuxiliaryAffiliation(Auxiliary aux);
	
	/** sets this entity's associated image file name */
	public abstract void setPhoto(String photoName);
	
	/** gets this entity's associated image */
	public abstract ImageIcon getPhoto();
	
}
