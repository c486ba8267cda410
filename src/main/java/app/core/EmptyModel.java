/*
 * Subclass of BaseModel that adds no state or behavior of its own.
 */
package app.core;

class    EmptyModel      extends  BaseModel                {
  
  public    EmptyModel    ()                     {
    super						          ();
  }
}
