// Stand-in for the native-library installer (nativelib.install.file.copy.FileInstaller), which no
// registry serves. It copies an unpacked library folder (or a single file) into the app's private
// library folder, keeping relative paths and overwriting older copies.
package nativelib.install.file.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileInstaller {

    public static void install(File source, File targetDir) throws IOException {
        if (!source.exists()) {
            throw new IOException("nothing to install at " + source);
        }
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null) {
                throw new IOException("cannot list " + source);
            }
            for (File child : children) {
                install(child, child.isDirectory() ? new File(targetDir, child.getName()) : targetDir);
            }
        } else {
            copy(source, new File(targetDir, source.getName()));
        }
    }

    private static void copy(File source, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
