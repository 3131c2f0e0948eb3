// Stand-in for the app's backend, which cannot be had: the pictures it serves.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Plain PNG pictures made in code, for the seeded /img/NAME.png (and /rshms/img/NAME.png, where the app puts
 * news pictures): a vertical gradient in a colour picked from the name, sized by the w and h query
 * parameters (default 160 x 160; square when only one is given).
 */
final class Images {
    private static final int[] PALETTE = {
        0x4CC332, 0x2F9BE0, 0xF5A623, 0xE8544E, 0x8E6FD8, 0x1FB5A8, 0xF27BA2, 0x6C8EBF,
    };

    private Images() {
    }

    static byte[] png(String name, int w, int h) throws IOException {
        w = Math.max(1, Math.min(w, 2048));
        h = Math.max(1, Math.min(h, 2048));
        int rgb = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                int light = 60 * y / h; // lighter towards the bottom
                for (int c = 0; c < 3; c++) {
                    int v = (rgb >> (16 - 8 * c)) & 0xFF;
                    v += (255 - v) * light / 100;
                    for (int x = 0; x < w; x++) {
                        row[1 + 3 * x + c] = (byte) v;
                    }
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
