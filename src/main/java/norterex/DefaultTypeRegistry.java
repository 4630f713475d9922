/*
 * Stores registered Persistable values as properties files and reads them back. register pairs a
 * type name with the exact class that write accepts and the factory that read uses to create an
 * instance. write finds the name by class and stores it under "type" beside the value's own
 * entries; read picks the factory by that key and loads a new instance. A type must be registered
 * before it is written or read.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link TypeRegistry} over properties files: key "type" names the registered type, the values are in
 * the section of that name.
 */
public final class DefaultTypeRegistry implements TypeRegistry {
  private final Map<String, Class<?>> classes = new LinkedHashMap<>();
  private final Map<String, InstanceFactory> factories = new LinkedHashMap<>();

  public void register(@NotNull String type, @NotNull Class<?> valueClass, @NotNull InstanceFactory factory) {
    classes.put(type, valueClass);
    factories.put(type, factory);
  }

  @Override
  public void write(@NotNull Persistable value, @NotNull File file) throws IOException {
    final String type = getType(value);
    final Properties properties = new Properties();
    properties.setProperty("type", type);
    value.save(new ConfigWriter(properties, type));
    final File dir = file.getParentFile();
    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("Can't create " + dir);
    }
    // The entries go to a .tmp file beside the target first, so a failing store leaves the
    // existing file as it was.
    final File temp = new File(file.getPath() + ".tmp");
    try (OutputStream out = new FileOutputStream(temp)) {
      properties.store(out, null);
    }
    // renameTo may refuse to replace an existing file, so the target is deleted and the rename
    // tried once more before an IOException is thrown.
    if (!temp.renameTo(file)) {
      file.delete();
      if (!temp.renameTo(file)) {
        throw new IOException("Can't write " + file);
      }
    }
  }

  @Override
  @Nullable
  public Persistable read(@NotNull File file) throws ConfigException {
    // A missing file is no error: read returns null.
    if (!file.isFile()) {
      return null;
    }
    final Properties properties = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      properties.load(in);
    }
    catch (IOException e) {
      throw new ConfigException("Can't read " + file, e);
    }
    final String type = properties.getProperty("type");
    final InstanceFactory factory = type != null ? factories.get(type) : null;
    // Both a missing "type" key and an unregistered name end here; for a missing key the message
    // shows null.
    if (factory == null) {
      throw new ConfigException("Unknown type '" + type + "' in " + file);
    }
    final Persistable value = factory.create();
    value.load(new ConfigReader(properties, type));
    return value;
  }

  @NotNull
  private String getType(@NotNull Persistable value) {
    for (Map.Entry<String, Class<?>> entry : classes.entrySet()) {
      // Compares classes by identity, so an instance of a subclass of a registered class is not
      // found.
      if (entry.getValue() == value.getClass()) {
        return entry.getKey();
      }
    }
    throw new IllegalArgumentException("Not registered: " + value.getClass().getName());
  }
}
