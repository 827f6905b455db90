/*
 * A path predicate that accepts only regular files, shared through one stateless INSTANCE.
 */
package app.util2;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.logging.Logger;

public final class RegularFileFilter implements Predicate<Path> {
    public static final RegularFileFilter INSTANCE = new RegularFileFilter();

    @Override // java.util.function.Predicate
    public final boolean test(Path path) {
        // Follows symbolic links, and returns false for directories, missing paths, and paths
        // whose type cannot be determined.
        return Files.isRegularFile(path);
    }
}
