/*
 * Empty subtype of BaseRecord that adds no fields or behavior beyond a no-argument constructor.
 */
package app.core;

class ExtendedRecord extends BaseRecord
{
    public ExtendedRecord()
    {
    }
}
