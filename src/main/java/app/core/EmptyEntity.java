package app.core;

/**
 * Adds nothing to BaseEntity; the no-argument constructor only delegates upward.
 */
class    EmptyEntity     extends  BaseEntity                {

  public    EmptyEntity   ()                     {
    super                       ();
  }
}
