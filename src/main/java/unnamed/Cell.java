/*
 * Plain mutable holder pairing a short offset and length with byte kind and flags fields.
 */
package unnamed;

public final class Cell
{
    public short offset;
    public short length;
    public byte kind;
    public byte flags;

    /**
     * Sets every field except length, which stays zero until a caller assigns it directly.
     */
    public Cell(final short offset, final byte kind, final byte flags)
    {
        super();

        this.offset = offset;
        this.kind = kind;
        this.flags = flags;
    }
}
