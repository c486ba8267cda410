/*
 * Empty base class whose no-argument constructor only calls Object's constructor.
 */
package app.core;

class    BaseModel       {
  
  public   BaseModel    ()                     {
    super                       ();
  }
}
