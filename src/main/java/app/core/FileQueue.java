package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Appends bytes to a working queue file and rolls it over into named files inside a directory.
 */
public class FileQueue implements FileStore
{
    private Context context;
    private File rootDir;
    private String dirName;
    private File queueFile;
    private ByteQueueFile tape;
    private File dir;

    public FileQueue() {
    }

    /**
     * fileName names the working file and dirName the roll-over directory, both under rootDir; the
     * directory is created if missing.
     */
    public FileQueue(Context context, File rootDir, String fileName, String dirName) throws IOException {
        this.context = context;
        this.rootDir = rootDir;
        this.dirName = dirName;
        this.queueFile = new File(this.rootDir, fileName);
        this.tape = new ByteQueueFile(this.queueFile);
        this.dir = new File(this.rootDir, this.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public final void writeBytes(final byte[] bytes) throws IOException {
        this.tape.add(bytes, bytes.length);
    }

    @Override
    public final int usedBytes() {
        // Reports bytes in use, not a number of entries.
        return this.tape.usedBytes();
    }

    // Copies the working queue file into a file of the given name in the directory, then starts a new working file
    @Override
    public final void rollOver(final String name) throws IOException {
        // The tape is closed first so its file can be copied and then deleted.
        this.tape.close();
        final File queueFile = this.queueFile;
        final File file = new File(this.dir, name);
        FileInputStream input = null;
        OutputStream output = null;
        boolean copied = false;
        try {
            input = new FileInputStream(queueFile);
            output = this.openOutputStream(file);
            FileRollOverUtils.copyStream(input, output, new byte[1024]);
            copied = true;
        }
        finally {
            FileRollOverUtils.closeQuietly(input);
            FileRollOverUtils.closeQuietly(output);
            // The working file is deleted only once it is copied; the tape is opened again even
            // when the copy throws, keeping the queued bytes.
            if (copied) {
                queueFile.delete();
            }
            this.tape = new ByteQueueFile(this.queueFile);
        }
    }

    /**
     * Output is opened through this method so subclasses can supply another stream.
     */
    public OutputStream openOutputStream(final File file) throws IOException {
        return new FileOutputStream(file);
    }

    @Override
    public final List<File> getTempFiles() {
        final ArrayList<File> list = new ArrayList<File>();
        File[] listFiles;
        // Returns at most the first listed file.
        for (int length = (listFiles = this.dir.listFiles()).length, i = 0; i < length; ++i) {
            list.add(listFiles[i]);
            if (list.size() > 0) {
                break;
            }
        }
        return list;
    }

    @Override
    public final void deleteFiles(List<File> files) {
        for (final File file : files) {
            // the file name argument is built but not passed on
            (new Object[1])[0] = file.getName();
            DebugFlags.log();
            file.delete();
        }
    }

    @Override
    public final List<File> getFiles() {
        return Arrays.asList(this.dir.listFiles());
    }

    @Override
    public final void clear() {
        try {
            // A close failure is ignored; the working file is deleted regardless.
            this.tape.close();
        }
        catch (IOException ex) {}
        this.queueFile.delete();
    }

    @Override
    public final boolean isEmpty() {
        return this.tape.isEmpty();
    }

    @Override
    public final boolean canStore(final int size, final int limit) {
        // Counts 4 bytes beyond size: 100 used, size 20 and limit 124 gives 124 <= 124, so it fits.
        return this.tape.usedBytes() + 4 + size <= limit;
    }
}
