package obdazo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * A resource's time is split over its teams. Joining and leaving keep the total of the shares
 * unchanged, which is 1.0 once a first team has joined and as long as one remains.
 */
public class Resource implements ResourceBase
{

  private static final long serialVersionUID = 42L;

  private String name = Main.messages.getString("DEFAULT_RESOURCE_NAME");

  private List<Team> teams; //the companionships this resource is part of

  private Map<Team, Double> percentOfTimeSpentOnEachProject;

  private Set<Skill> skillSet;

  private boolean changed = false;

  private double capacity;

  private Ward ward;

  public Resource(Ward ward)
  {
    teams = new ArrayList<Team> ();
    skillSet = new HashSet<Skill> ();
    percentOfTimeSpentOnEachProject = new HashMap<Team, Double> ();
    // Full capacity by default.
    capacity = 1.0;
    this.ward = ward;
  }

  public Ward getWard()
  {
    return ward;
  }

  public String toString()
  {
    return getName();
  }

  public boolean isChanged()
  {
    return changed;
  }

  public void setChanged(boolean changed)
  {
    this.changed = changed;
  }

  public void addToCompanionship(Team team)
  {
    // Each existing share shrinks in proportion, to n/(n+1) of itself, so shares that total 1 lose
    // 1/(n+1) together, which is exactly what the new team gets, and none goes below zero.
    // With equal shares and n=2: 1/2 · 2/3 = 1/3 each, and the new team gets 1/3; shares of 0.1
    // and 0.9 become 0.0667 and 0.6. With no teams the loop is skipped and the new team gets 1.0.
    double teamCount = teams.size();

    // shrink each existing share to n/(n+1) of itself
    for (Team nextTeam : teams)
    {
      setPercentageOfTimeSpentOnThisProject(nextTeam, getPercentageOfTimeSpentOnThisProject(nextTeam)
          * (teamCount / (teamCount + 1.0)));
    }

    teams.add(team);
    setPercentageOfTimeSpentOnThisProject(team, 1.0 / (teamCount + 1.0));
  }

  public List<Team> getCompanionships()
  {
    return teams;
  }

  public Team[] getCompanionshipsAsArray()
  {
    return (teams.toArray(new Team[0]));
  }

  /**
   * Throws NullPointerException for a team that never had a share recorded, because the null from
   * the map is unboxed.
   */
  public double getPercentageOfTimeSpentOnThisProject(Team team)
  {
    return percentOfTimeSpentOnEachProject.get(team).doubleValue();
  }

  public void setPercentageOfTimeSpentOnThisProject(Team team, double percentage)
  {
    percentOfTimeSpentOnEachProject.put(team, percentage);
  }

  public void removeFromCompanionship(Team team)
  {
    // Read before removal, and it throws as above for a team with no share. Example: three teams
    // at 1/3 each, remove one, and each of the two left gets (1/3)/2 = 1/6 more, giving 1/2. When
    // no team remains, the share is not passed on.
    double percentageOfTimeSpentOnThisProject = getPercentageOfTimeSpentOnThisProject(team);

    teams.remove(team);
    double remainingCount = teams.size();

    // spread the removed share evenly over the remaining teams
    for (Team nextTeam : teams)
    {
      setPercentageOfTimeSpentOnThisProject(nextTeam, getPercentageOfTimeSpentOnThisProject(nextTeam)
          + (percentageOfTimeSpentOnThisProject / (remainingCount)));
    }
  }

  public static EntityStatus getTeachingStatus()
  {
    return EntityStatus.PROJECT;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public boolean addSkill(Skill skill)
  {
    // Teams recompute their assigned skills even when the skill was already held; the result is
    // false only in that case.
    boolean result = skillSet.add(skill);

    for (Team nextTeam : teams)
    {
      nextTeam.updateAssignedSkills();
    }

    return result;
  }

  public boolean removeSkill(Skill skill)
  {
    boolean result = skillSet.remove(skill);

    for (Team nextTeam : teams)
    {
      nextTeam.updateAssignedSkills();
    }

    return result;
  }

  public boolean possessesSkill(Skill skill)
  {
    return skillSet.contains(skill);
  }

  /**
   * Matches by exact, case-sensitive name, so a different Skill object with the same name counts.
   */
  public boolean possessesSkill(String skillName)
  {
    boolean result = false;

    for (Skill nextSkill : skillSet)
    {
      if (skillName.equals(nextSkill.getName()))
      {
        result = true;
        break;
      }
    }

    return result;
  }

  public Set<Skill> getSkillSet()
  {
    return skillSet;
  }

  /**
   * Orders by name ignoring case; anything that is not a Resource compares as equal (0).
   */
  public int compareTo(Entity e)
  {
    int result = 0;

    if (e instanceof Resource)
    {
      Resource b = (Resource) e;
      result = this.name.compareToIgnoreCase(b.name);
    }
    return result;
  }

  /**
   * Two resources are equal when their names match exactly; nothing else is compared.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Resource))
    {
      return false;
    }
    else
    {
      Resource r = (Resource) o;
      return this.name.equals(r.getName());
    }
  }

  @Override
  public ImageIcon getPhoto()
  {
    return null;
  }

  @Override
  public void setPhoto(String i)
  {
    
  }
  
  public void setAuxiliaryAffiliation(Auxiliary auxiliary)
  {
    // not implemented
  }
  
  @Override
  public void setHusbandWifeCompanionship(boolean isHusbandWife)
  {
    // not implemented
  }
  
  public void setWillingToTeach(boolean willingToTeach)
  {
    //not implemented
  }
  
  @Override
  public Auxiliary getAuxiliaryAffiliation()
  {
    return Config.DEFAULT_AUX;
  }
  
  public boolean isHusbandWifeCompanionship()
  {
    return false;
  }
  
  public boolean isWillingToTeach()
  {
    return false;
  }

  public double getCapacity()
  {
    return capacity;
  }

  public void setCapacity(double capacity)
  {
    this.capacity = capacity;
  }

  /**
   * Returns true only when a new link was made: a skill not yet held, or a project whose teacher
   * team does not already include this resource. A project without a teacher team gets a new Team
   * holding that project before this resource joins it.
   */
  @Override
  public boolean attemptToAffiliate(Entity e)
  {
    if (e instanceof Resource) return false; // resources cannot be affiliated with one another
    if (e instanceof Skill) 
    {
      Skill s = (Skill) e;
      if (skillSet.contains(s)) 
      {
        return false;
      } else 
      {
        addSkill(s);
        return true;
      }
    }
    if (e instanceof Project) 
    {
      Project p = (Project) e;
      Team teacher = p.getTeachers();
      if (teacher != null)
      {
        for(Team t: teams)
        {
          if(t.equals(teacher))
          {
            return false;
          }
        }
      } else
      {
        teacher = new Team();
        teacher.addProject(p);
      }
      teacher.addResource(this);
      return true;
    }
    return false;
  }

  /**
   * Removes the affiliation with e if possible. If unable, false is returned.
   */
  @Override
  public boolean attemptToDisaffiliate(Entity e)
  {
    boolean result = false;
    if (e instanceof Project)
    {
      Iterator<ProjectBase> iterator;
      Team resourceTeacher = null;
      Project project = (Project) e;
      // simultaneously checking to see if the resource is taught by the project and saving that teacher
      outerloop: //outerloop (Resource is titled the student in this loop)
        for (Team teacherTeam : teams)
        {
          // we need to loop through the students
          for (iterator = teacherTeam.getAllTeachees().iterator(); iterator.hasNext();)
          {
            ProjectBase student = iterator.next();
            if (student.equals(project))
            {
              resourceTeacher = teacherTeam;
              // Leaves both loops at the first team that teaches the project.
              break outerloop;
            }
          }
        }
      // If none of this resource's teams teaches the project, the result stays false.
      if (resourceTeacher != null)
      {
        result = resourceTeacher.removeResource(this);
      }
    }
    if (e instanceof Skill)
    {
      // For a skill, the result is whether it was held.
      result = removeSkill((Skill) e);
    }
    return result;
  }

}
