// Stand-in for the game's Component: a literal or translatable text. getString() resolves keys
// through every assets/*/lang/en_us.json on the class path; a missing key shows as the key.
package net.minecraft.network.chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Component {
    private static Map<String, String> lang;

    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args.clone(), true);
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public Component copy() {
        return new Component(text, args, translatable);
    }

    public String getString() {
        if (!translatable) {
            return text;
        }
        String format = lang().getOrDefault(text, text);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            // This stub formats with String.format, so any Java conversion works. The game parses
            // only %s and %n$s itself.
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> lang() {
        // This stub loads the map once and keeps it, while the game replaces its language table
        // when resources reload or the language changes.
        if (lang == null) {
            lang = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    for (String file : langFiles(url)) {
                        try (Reader reader = new InputStreamReader(new URL(file).openStream(), StandardCharsets.UTF_8)) {
                            lang.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the lang files", e);
            }
        }
        return lang;
    }

    /** The en_us.json files under one assets folder, as URLs. */
    private static List<String> langFiles(URL assets) throws IOException {
        List<String> files = new ArrayList<>();
        if (assets.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
            String base = assets.toString().substring(0, assets.toString().length() - "assets".length());
            jar.stream().map(entry -> entry.getName())
                    .filter(name -> name.matches("assets/[^/]+/lang/en_us\\.json"))
                    .forEach(name -> files.add(base + name));
        } else {
            File[] namespaces = new File(URLDecoder.decode(assets.getPath(), StandardCharsets.UTF_8)).listFiles();
            for (File namespace : namespaces == null ? new File[0] : namespaces) {
                File file = new File(namespace, "lang/en_us.json");
                if (file.isFile()) {
                    files.add(file.toURI().toString());
                }
            }
        }
        return files;
    }
}
