package us.quadenia.cmapsearch.util;

/** Used as utility encoder class to convert byte[] to HEX String
    and viceversa. */
public class HexStrConverter
/*------------------------*/
{
	
	public static String byteArrayToStr(byte[] data)
	/*----------------------------------------*/
	{
		if (data == null)
			return null;

		StringBuffer sb = new StringBuffer(data.length*2);
		
		for (int i = 0; i < data.length; i++)
		{
			int bAux = (data[i] & 0xF0) >> 4;	// high nibble
			sb.append(Integer.toString(bAux, 16));
			
			bAux = (data[i] & 0x0F);			// low nibble
			sb.append(Integer.toString(bAux, 16));
		}
		
		return sb.toString().toUpperCase();
	}
	
	/** Converts the passed String (HEX encoded) to a byte array. */
	public static byte[] strToByteArray(String data)
	/*--------------------------------------------*/
	{
		if (data == null)
			return null;
		
		char[] arrAux = data.toCharArray();
		byte[] res = new byte[data.length() / 2];
		byte aux;
		for (int i = 0, j = 0; i < arrAux.length; i += 2, j++) 
		{
			aux = (byte)(Byte.parseByte(""+arrAux[i], 16) << 4);
			aux |= Byte.parseByte(""+arrAux[i+1], 16);
			res[j] = aux;
		}

		return res;
	}
	
}
