package obdazo;

import java.util.List;

/**
 * Entity side of a resource; the companionship methods let one resource belong to several teams.
 */
public interface ResourceBase extends Entity
{
  public void setWillingToTeach(boolean w);

  public boolean isWillingToTeach();

  /*
   * Interface to the "companionships" to which this
   * resource is attached.
   */
  public void addToCompanionship(Team t);

  public void removeFromCompanionship(Team t);

  public List<Team> getCompanionships();

  public boolean isHusbandWifeCompanionship();

  public void setHusbandWifeCompanionship(boolean b);
}
