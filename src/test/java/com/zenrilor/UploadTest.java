/*
 * Writes a multipart body with a text part and a 20,000-byte file. It checks that the progress
 * listener reports strictly rising totals ending at the number of bytes written, and that the
 * declared content length agrees.
 */
package com.zenrilor;

import com.zenrilor.Utils.AndroidMultiPartEntity;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadTest {

    @Test
    @SuppressWarnings("deprecation")
    public void writingTheBodyReportsRisingTotalsThatEndAtTheBytesWritten() throws Exception {
        File picture = File.createTempFile("upload", ".png");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Zero-filled content is enough, since only the size feeds the byte totals.
            out.write(new byte[20000]);
        }
        final List<Long> totals = new ArrayList<>();
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                totals.add(num);
            }
        });
        entity.addPart("note", new StringBody("A picture of the order"));
        entity.addPart("picture", new FileBody(picture));

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);
        // More than two callbacks are required, so progress must be reported during the write and
        // not just at its end.
        assertTrue(totals.size() > 2);
        for (int i = 1; i < totals.size(); i++)
            assertTrue(totals.get(i) > totals.get(i - 1));
        assertEquals(body.size(), (long) totals.get(totals.size() - 1));
        assertEquals(entity.getContentLength(), body.size());
    }
}
