package app.core;

/**
 * Adds nothing to Base; the no-argument constructor only delegates upward.
 */
class    EmptyEntity     extends  Base                      {

  public    EmptyEntity   ()                     {
    super                       ();
  }
}
