/*
 * Extends Entity with access to an assigned teacher Team and a willing-to-be-taught flag.
 */
package obdazo;

interface ProjectBase extends Entity {

    public Team getTeachers();
    public void setTeachers(Team t);
    public void removeTeachers();
    public boolean isWillingToBeTaught();
    public void setWillingToBeTaught(boolean b);
}
