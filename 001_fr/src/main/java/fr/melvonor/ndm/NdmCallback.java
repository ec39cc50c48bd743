package fr.melvonor.ndm;

/**
 * The callback interface. 
 */
public interface NdmCallback
{
   /**
    * The argument is typed Object, so implementers must cast it themselves.
    */
   public void callback(Object obj);
}
