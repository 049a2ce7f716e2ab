package com.lorromex.it;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the program (or a test's main class) in a JVM of its own, from the signed jars. */
public class Launch {
  public final Process process;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final Thread reader;

  /** The temp folder also holds the program's lock, so each test's start stands alone. */
  public Launch(File tmp, String mainClass, String... args) throws IOException {
    String cp = String.join(File.pathSeparator, "target/screenrecorder.jar",
        "target/screenrecorder-stubs.jar", "target/lib/*", "target/test-classes");
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Djava.io.tmpdir=" + tmp, "-cp", cp, mainClass));
    cmd.addAll(Arrays.asList(args));
    process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    reader = new Thread(() -> {
      try (InputStream in = process.getInputStream()) {
        in.transferTo(out);
      } catch (IOException e) {
      }
    });
    reader.setDaemon(true);
    reader.start();
  }

  /** Waits for the end, and for all it wrote to be read, and gives the exit code. */
  public int waitFor(int seconds) throws InterruptedException {
    if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
      process.destroyForcibly();
      throw new AssertionError("did not end in " + seconds + "s; output: " + output());
    }
    reader.join(20000);
    return process.exitValue();
  }

  public String output() {
    synchronized (out) {
      return out.toString();
    }
  }

  public static File tempDir() throws IOException {
    return Files.createTempDirectory("rec").toFile();
  }

  /**
   * Runs main, an act class of this package, in a JVM of its own: the script, then the program's
   * arguments on the recordings folder dir and more. Its output, once it ended with 0 within seconds.
   */
  static String act(String main, File dir, int seconds, String script, String... more) throws Exception {
    File tmp = tempDir();
    List<String> args = new ArrayList<>(List.of(script, "app", "tmps=" + dir + "," + tmp));
    args.addAll(List.of(more));
    Launch run = new Launch(tmp, "com.lorromex.it." + main, args.toArray(new String[0]));
    if (run.waitFor(seconds) != 0) throw new AssertionError(run.output());
    return run.output();
  }

  /** Starts the program in this JVM. */
  static void startProgram(String... args) throws Exception {
    Class.forName("RecorderWithSidePanel").getMethod("main", String[].class).invoke(null, (Object)args);
  }
}
