package obdazo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Class for specifying skills used by both Resources and Projects.
 * 
 */
public class Skill implements Entity
{
  private String name;

  private boolean changed;

  private Ward ward; // ward that this skill belongs to

  public Skill(String name, Ward ward)
  {
    this.name = name;
    changed = false;
    this.ward = ward;
  }

  public Skill(Ward ward)
  {
    this.name = Main.messages.getString("DEFAULT_SKILL_NAME");
    changed = false;
    this.ward = ward;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Renaming marks the skill changed; the constructors leave it unchanged.
   */
  public void setName(String name)
  {
    this.name = name;
    setChanged(true);
  }

  public boolean isChanged()
  {
    return changed;
  }

  public void setChanged(boolean changed)
  {
    this.changed = changed;
  }
  
  /**
   * Orders by name, case-sensitive; anything that is not a Skill compares as equal (0).
   */
  public int compareTo(Entity e)
  {
    if (!(e instanceof Skill))
    {
      return 0;
    }
    else
    {
      return name.compareTo(e.getName());
    }
  }
  
  /**
   * Equality is by exact name only, so separate Skill objects with the same name count as one
   * skill in sets and lookups.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Skill))
    {
      return false;
    }
    else
    {
      Skill skill = (Skill) o;
      return this.name.equals(skill.getName());
    }
  }
  
  /**
   * Returns a list of all the projects that need this skill
   */
  public List<Project> getMatchingProjects()
  {
    // Builds a fresh list on each call by scanning every project of the ward.
    List<Project> result = new ArrayList<Project> ();
    
    for (Project nextProject: ward.getAllProjects())
    {
      if (nextProject.requiresSkill(this))
      {
        result.add(nextProject);
      }
    }
    return result;
  }
  
  /**
   * Returns a list of all the resources that have this skill
   */
  public List<Resource> getMatchingResources()
  {
    List<Resource> result = new ArrayList<Resource> ();
    
    for (Resource nextResource: ward.getAllResources())
    {
      if (nextResource.possessesSkill(this))
      {
        result.add(nextResource);
      }
    }
    return result;
  }

  @Override
  public Auxiliary getAuxiliaryAffiliation() {
    return Config.DEFAULT_AUX;
  }

  @Override
  public void setAuxiliaryAffiliation(Auxiliary a) {
    // this does nothing
  }

  @Override
  public void setPhoto(String i) {
    
  }

  @Override
  public ImageIcon getPhoto() {
    return null;
  }

  @Override
  public boolean attemptToAffiliate(Entity e)
  {
    // A skill cannot be linked to another skill.
    if (e instanceof Skill)
    {
      return false;
    } else {
      // A project always reports success, without checking whether it already requires this skill.
      if (e instanceof Project) 
      {
        ((Project) e).addSkill(this);
        return true;
      } 
      else if (e instanceof Resource) 
      {
        Resource r = (Resource) e;
        if (r.possessesSkill(this)) // make sure the skill is not yet on the resource
        {
          return false;
        }
        else
        {
          r.addSkill(this);
          return true;
        }
      } else 
      {
        return false;
      }
    }
  }

  /**
   * Disaffiliation is not supported; always returns false.
   */
  @Override
  public boolean attemptToDisaffiliate(Entity e)
  {
    return false;
  }

  /**
   * Retrieves the ward that this skill is associated to
   */
  public Ward getWard()
  {
    return ward;
  }
}
