package app.core;

public final class BlockMixer
{

    // Multiply-with-carry style step over two four-slot char buffers.
    public static void mixBlock(char values[], char carries[], int i)
    {
        char c = (char)((32718 * carries[(i + 2) % 4] + values[i % 4]) % 65535);
        carries[(i + 3) % 4] = (char)((32718 * carries[(i + 2) % 4] + values[(i + 3) % 4]) / 65535);
        values[(i + 3) % 4] = c;
    }
}
