package org.zendedor.dweller.common.util.compression;

import java.io.ByteArrayOutputStream;

/**
 * Run-length encoding. A control byte c below 128 is followed by c+1 plain bytes; a control
 * byte c of 128 or more is followed by one byte that repeats c-126 times (2 to 129).
 */
public class RangeEncoding
{
	public static byte[] compress(byte[] in)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < in.length)
		{
			int run = 1;
			while (i + run < in.length && run < 129 && in[i + run] == in[i])
			{
				run++;
			}
			if (run >= 2)
			{
				out.write(run + 126);
				out.write(in[i]);
				i += run;
			}
			else
			{
				// plain bytes up to the next run of two
				int j = i + 1;
				while (j < in.length && j - i < 128 && !(j + 1 < in.length && in[j] == in[j + 1]))
				{
					j++;
				}
				out.write(j - i - 1);
				out.write(in, i, j - i);
				i = j;
			}
		}
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] in)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < in.length)
		{
			int c = in[i++] & 0xff;
			if (c < 128)
			{
				out.write(in, i, c + 1);
				i += c + 1;
			}
			else
			{
				for (int n = c - 126; n > 0; n--)
				{
					out.write(in[i]);
				}
				i++;
			}
		}
		return out.toByteArray();
	}
}
