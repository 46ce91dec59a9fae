/**
 * <p>Класс CipherWrapper шифрует и расшифровывает данные
 * блочным шифром библиотеки Bouncy Castle с ключом,
 * заданным символьной строкой.</p>
 *
 */
public final class CipherWrapper{
    // шифровщик
    private org.bouncycastle.crypto.BufferedBlockCipher cipher;
    // параметр ключа
    private org.bouncycastle.crypto.params.KeyParameter key;

    /**
     * <p>Создает шифровщик на основании переданных байтов</p>
     *
     * @param keyBytes Байты ключа
     */
    private CipherWrapper (byte[] keyBytes){
        cipher=new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(
         new org.bouncycastle.crypto.modes.CBCBlockCipher(
         new org.bouncycastle.crypto.engines.DESEngine()));

        key=new org.bouncycastle.crypto.params.KeyParameter(keyBytes);
     }

    /**
     * <p>Создает шифровщик на основании ключа как
     * переданной символьной строки</p>
     *
     * @param strKey Ключ как символьная строка
     */
    public CipherWrapper(String strKey){
        this(strKey.getBytes());
        }
    /**
     * Обрабатывает переданные данные и добавляет дополнение в конце
     *
     * @param in Данные для обработки
     * @return Результат обработки
     * @throws org.bouncycastle.crypto.InvalidCipherTextException
     */
    private byte[] doFinal (byte[] in) throws org.bouncycastle.crypto.InvalidCipherTextException{
            // буфер максимально возможного размера результата
            byte[] out =new byte[cipher.getOutputSize(in.length)];
            int n1 =cipher.processBytes(in,0,in.length,out,0);
            int n2 =cipher.doFinal(out,n1);
            // обрезать буфер до фактической длины результата
            if (n1+n2<out.length){
                byte[] tmp = new byte[n1+n2];
                System.arraycopy(out,0,tmp,0,n1+n2);
                return tmp;
            }
            return out;
            }

    /**
     * Зашифровывает байты
     *
     * @param in Байты для зашифровки
     * @return Зашифрованные байты
     * @throws org.bouncycastle.crypto.InvalidCipherTextException
     */
    private synchronized byte[] encryptBytes(byte[] in) throws org.bouncycastle.crypto.InvalidCipherTextException{

        if (in==null || in.length==0){
            return new byte[0];
            }
            cipher.init(true,key);
            return doFinal(in);
        }

    /**
     * <p>Зашифровывает символьную строку</p>
     *
     * @param text Символьная строка для шифрования
     * @return Зашифрованные байты
     * @throws org.bouncycastle.crypto.InvalidCipherTextException
     */
    public final byte[] encryptText(String text) throws org.bouncycastle.crypto.InvalidCipherTextException {
        if (text == null || text.length() == 0) {
           return new byte[0];
        }
        return encryptBytes(text.getBytes());
    }

    /**
     * Расшифровывает переданные байты
     *
     * @param in байты для разшифровки
     * @return разшифрованные байты
     * @throws org.bouncycastle.crypto.InvalidCipherTextException
     */
    private synchronized byte[] decryptBytes(byte[] in) throws org.bouncycastle.crypto.InvalidCipherTextException{

        if (in==null|| in.length==0){
            return new byte[0];
         }

        cipher.init(false,key);
        return doFinal(in);
    }

    /**
     * Расшифровывает данные и возвращает их в виде символьной строки
     *
     * @param in байты для расшифровки
     * @return Расшифрованные данные в виде символьной строки
     * @throws org.bouncycastle.crypto.InvalidCipherTextException
     */
    public final String decryptText(byte[] in) throws org.bouncycastle.crypto.InvalidCipherTextException{
        if (in==null||in.length==0){
            return "";
        }
        return new String(decryptBytes(in));
    }
}
