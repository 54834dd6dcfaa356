package obdazo;

/**
 * One arc of a resource wedge: the share of the resource's time given to one project. A resource
 * with no project gets one arc without a project, spanning its whole capacity.
 */
public class ResourceUtilizationPolygon extends HyrumPolygon
   implements Comparable<ResourceUtilizationPolygon>
{
   private Resource resource;
   private Project project;
   private double percentDevotedToThisProject; // a fraction of the resource's capacity
   private int baseIndex, length; // first step of the arc within the wedge, and its steps

   private static final long serialVersionUID = 42L;

   public ResourceUtilizationPolygon(Resource resource)
   {
      this.resource = resource;
      percentDevotedToThisProject = 1.0;
   }

   public Resource getResource()
   {
      return resource;
   }

   public Project getProject()
   {
      return project;
   }

   public void setProject(Project project)
   {
      this.project = project;
   }

   public double getPercentDevotedToThisProject()
   {
      return percentDevotedToThisProject;
   }

   public void setPercentDevotedToThisProject(double percent)
   {
      percentDevotedToThisProject = percent;
   }

   public void setBaseIndex(int baseIndex)
   {
      this.baseIndex = baseIndex;
   }

   public void setLength(int length)
   {
      this.length = length;
   }

   /**
    * The middle step of the arc, counted from the start of the wedge.
    */
   public int getMiddleIndex()
   {
      return baseIndex + length / 2;
   }

   /**
    * Orders by share, smallest first.
    */
   public int compareTo(ResourceUtilizationPolygon other)
   {
      return Double.compare(percentDevotedToThisProject, other.percentDevotedToThisProject);
   }
}
