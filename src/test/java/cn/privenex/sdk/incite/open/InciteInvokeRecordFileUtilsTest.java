/*
 * Checks the reward-video invocation record kept as JSON in .invokerecord/invokeRecordFile under
 * external storage. getContent keeps only today's entries, and refreshContent appends one entry
 * and rewrites the file. An empty or unparsable file reads as null and is replaced by a version 1
 * record.
 */
package cn.privenex.sdk.incite.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InciteInvokeRecordFileUtilsTest {
  private static final long NOW = System.currentTimeMillis();
  private static final long YESTERDAY = NOW - 24L * 60 * 60 * 1000;

  private static File recordFile() {
    // Tests read and write this path directly, to check what reaches the disk and not just what
    // getContent returns.
    return new File(new File(Environment.getExternalStorageDirectory(), ".invokerecord"), "invokeRecordFile");
  }

  private static String fileText() throws Exception {
    return new String(Files.readAllBytes(recordFile().toPath()), StandardCharsets.UTF_8);
  }

  private static void writeFile(String text) throws Exception {
    // mkdirs runs first because Files.write fails when the parent folder is missing.
    recordFile().getParentFile().mkdirs();
    Files.write(recordFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static InvokeRecordBean.ContentBean record(long time) {
    InvokeRecordBean.ContentBean bean = new InvokeRecordBean.ContentBean();
    bean.setTime(time);
    return bean;
  }

  @Test
  public void keepsTodaysInvocations() throws Exception {
    // Both times are today, unless the run crosses midnight, and they come back in the order they
    // were added.
    InciteInvokeRecordFileUtils.refreshContent(record(NOW - 1));
    InciteInvokeRecordFileUtils.refreshContent(record(NOW));

    InvokeRecordBean bean = InciteInvokeRecordFileUtils.getContent();
    assertEquals(2, bean.getContent().size());
    assertEquals(NOW - 1, bean.getContent().get(0).getTime());
    assertEquals(NOW, bean.getContent().get(1).getTime());
    assertTrue(fileText().contains("\"time\":" + (NOW - 1)) && fileText().contains("\"time\":" + NOW));
  }

  @Test
  public void recordsFromAnotherDayDropOut() throws Exception {
    writeFile("{\"version\":3,\"content\":[{\"time\":" + YESTERDAY + "},{\"time\":" + YESTERDAY + "},{\"time\":" + NOW + "}]}");
    InvokeRecordBean bean = InciteInvokeRecordFileUtils.getContent();
    assertEquals(1, bean.getContent().size());
    assertEquals(NOW, bean.getContent().get(0).getTime());

    // A stale entry adds nothing, and the rewrite keeps version 3 with only today's entry, so
    // dropped entries leave the file too.
    InciteInvokeRecordFileUtils.refreshContent(record(YESTERDAY));
    assertEquals("{\"version\":3,\"content\":[{\"time\":" + NOW + "}]}", fileText());
  }

  @Test
  public void emptyOrUnreadableFileStartsAVersionOneRecord() throws Exception {
    // An empty file and malformed JSON both read as null rather than throwing.
    writeFile("");
    assertNull(InciteInvokeRecordFileUtils.getContent());
    writeFile("not json {");
    assertNull(InciteInvokeRecordFileUtils.getContent());

    // With nothing readable, the next refresh starts over at version 1 and overwrites the broken
    // text.
    InciteInvokeRecordFileUtils.refreshContent(record(NOW));
    assertEquals("{\"version\":1,\"content\":[{\"time\":" + NOW + "}]}", fileText());
    assertFalse(fileText().contains("not json"));
  }
}
