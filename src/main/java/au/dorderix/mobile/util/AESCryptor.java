/*
 * Streams data through AES/ECB/PKCS5Padding to encrypt or decrypt it, with both public methods
 * delegating to transform. Input is read in chunks, each chunk's cipher output is written as it is
 * produced, and doFinal writes the last padded block. Failures are printed and reported as false.
 * The streams are left open for the caller.
 */
package au.dorderix.mobile.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptor
{

	public static boolean encrypt(InputStream inputStream,
	        OutputStream outputStream, byte[] secretKey)
	{
		return transform(Cipher.ENCRYPT_MODE, inputStream, outputStream, secretKey);
	}
	
	public static boolean decrypt(InputStream inputStream,
	        OutputStream outputStream, byte[] secretKey)
	{
		return transform(Cipher.DECRYPT_MODE, inputStream, outputStream, secretKey);
	}

	private static boolean transform(int cipherMode, InputStream inputStream,
	        OutputStream outputStream, byte[] secretKeyAsBytes)
	{
		SecretKeySpec secretKey = new SecretKeySpec(secretKeyAsBytes, "AES");
		Cipher cipher = null;
		try
		{
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(cipherMode, secretKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The buffer holds 3072 cipher blocks; with AES's 16-byte block that is 49,152 bytes per
		// read.
		int blockSize = cipher.getBlockSize();
		byte[] cryptoBuffer = new byte[3072 * blockSize];

		
		try
		{
			int numberRead;
			while ((numberRead = inputStream.read(cryptoBuffer)) != -1)
			{
				byte[] transformed = cipher.update(cryptoBuffer, 0, numberRead);
				// update returns null when the input so far does not complete a block, so nothing
				// is written for that chunk.
				if (transformed != null)
				{
					outputStream.write(transformed);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		try
		{
			outputStream.write(cipher.doFinal());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
