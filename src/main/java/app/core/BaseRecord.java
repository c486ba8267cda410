/*
 * Empty base type that holds no state and has only a no-argument constructor.
 */
package app.core;

class BaseRecord
{
    public BaseRecord()
    {
    }
}
