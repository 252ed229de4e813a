/*
 * Part of the STAND-IN for the ad server (stubs/adserver/), which is not rebuilt here: the bytes of
 * its creatives, made in code. A solid-colour PNG placeholder, a few bytes named .mp4 (nothing here
 * decodes video) and a few bytes named .apk. Not SDK code.
 */
package adserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Creatives {
	private Creatives() {
	}

	/** A PNG of one colour (rgb 0xRRGGBB), w x h pixels. */
	static byte[] png(int rgb, int w, int h) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw.toByteArray());
			deflater.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!deflater.finished()) {
				z.write(buf, 0, deflater.deflate(buf));
			}
			deflater.end();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.writeByte(8); // bit depth
			d.writeByte(2); // colour type: RGB
			d.writeByte(0);
			d.writeByte(0);
			d.writeByte(0);
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** An ISO media header (ftyp) followed by a free box, size bytes in all; name varies the filler. */
	static byte[] mp4(String name, int size) {
		byte[] b = filler(name, Math.max(size, 32));
		byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		System.arraycopy(head, 0, b, 0, head.length);
		int free = b.length - head.length;
		b[24] = (byte) (free >>> 24);
		b[25] = (byte) (free >>> 16);
		b[26] = (byte) (free >>> 8);
		b[27] = (byte) free;
		b[28] = 'f';
		b[29] = 'r';
		b[30] = 'e';
		b[31] = 'e';
		return b;
	}

	/** A zip local-file signature followed by filler, size bytes in all. */
	static byte[] apk(String name, int size) {
		byte[] b = filler(name, Math.max(size, 4));
		b[0] = 'P';
		b[1] = 'K';
		b[2] = 3;
		b[3] = 4;
		return b;
	}

	/** Deterministic bytes that depend on name, so a byte range can be checked against the whole. */
	private static byte[] filler(String name, int size) {
		byte[] b = new byte[size];
		int seed = name.hashCode();
		for (int i = 0; i < size; i++) {
			seed = seed * 1103515245 + 12345;
			b[i] = (byte) (seed >>> 16);
		}
		return b;
	}
}
