import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * <p>Класс шифрует и кодирует данные контакта (имя, фамилию,
 * номер телефона, город и т.д.) и данные сообщения.</p>
 *
 */
final class RecordCodec
 {

    /**
     * StringBuffer, который используется в данном классе.
     * Его длину для простоты можно представить в виде суммы
     * буферов для имени, фамилии, телефона, города и флага
     */
    private static StringBuffer sb=new StringBuffer(500);

    /**
     * Данный класс создавать нет нужды, он используется как набор
     * методов шифрования данных и их дешифрования.
     */
    private RecordCodec(){
        // Создавать этот класс нет нужды
    }

    private static void clearBuffer(){
        // заполнить пробелами
        for (int i=0;i<500;i++){
           sb.insert(i,' ');
        }
        // оставить в StringBuffer только 500 пробелов
        sb.setLength(500);
     }

    /**
     * Кодирует запись в БД.
     *
     * @param name Имя
     * @param surname Фамилия
     * @param number Телефон
     * @param city Город
     * @param flag Флаг
     * @return Закодированные данные, представляющие
     * полное имя записи, и т.д.
     */
    public static byte[]encodeContact(String name,String surname,String number
     ,String city,String flag){
        // Очистить StringBuffer
        clearBuffer();
        // Добавить имя
        sb.insert(0,name);
        // Добавить фамилию
        sb.insert(100,surname);
        // Добавить телефон
        sb.insert(200,number);
        // Добавить город
        sb.insert(300,city);
        // Добавить флаг
        sb.insert(400,flag);
        // Длина StringBuffer
        sb.setLength(500);


        String key=LoginForm.defaultPassword;
        CipherWrapper cipher=new CipherWrapper(key);

        byte[] result=new byte[0];
        try {
            // Зашифровать
            result=cipher.encryptText(sb.toString());
          } catch  (InvalidCipherTextException acb) {
          }
        return result;
     }

    /**
     * Декодирует переданные данные, представляющие имя записи
     *
     * @param rec Закодированные данные
     * @return Имя из закодированных данных
     */
    public static String decodeName(byte[] rec) {
        CipherWrapper aesCipher; // расшифровщик
        String name="Имя не расшифровано";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
          // Получить первые 100 символов (имя)
          name=aesCipher.decryptText(rec).substring(0,100).trim();
        }catch (InvalidCipherTextException acb){
            }
        return name;
     }

    /**
     * Декодирует переданные данные, представляющие фамилию записи
     *
     * @param rec Закодированные данные
     * @return Фамилия из закодированных данных
     */
    public static String decodeSurname(byte[] rec){
        CipherWrapper aesCipher; // расшифровщик
        String surname="Фамилия не расшифрована";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить первые 100 символов после имени (фамилию)
            surname=aesCipher.decryptText(rec).
             substring(100,200).trim();
          } catch  (InvalidCipherTextException acb){
            }
        return surname;
     }

    /**
     * Декодирует переданные данные, представляющие номер телефона записи
     *
     * @param rec Закодированные данные
     * @return Номер телефона из закодированных данных
     */
    public static String decodePhone(byte[] rec){

        CipherWrapper aesCipher; // расшифровщик
        String number="00000000";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить 100 символов после фамилии (номер телефона)
            number=aesCipher.decryptText(rec).
             substring(200,300).trim();
          } catch  (InvalidCipherTextException acb){
            }

        return number;
    }

    /**
     * Декодирует переданные данные, представляющие
     * город
     *
     * @param rec Закодированные данные
     * @return Город из зашифрованной записи
     */
    public static String decodeCity(byte[] rec) {

        CipherWrapper aesCipher; // расшифровщик
        String number="00000000";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить 100 символов после номера телефона (город)
            number=aesCipher.decryptText(rec).
             substring(300,400).trim();
          } catch  (InvalidCipherTextException acb) {
            }

        return number;
    }

    /**
     * Декодирует переданные данные, представляющие
     * флаг созданной записи (номер изображения контакта)
     *
     * @param rec Закодированные данные
     * @return Флаг созданной записи
     */
    public static String decodeAvatar(byte[] rec){

        CipherWrapper aesCipher; // расшифровщик
        String flag="0";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить последние 100 символов (флаг записи)
            flag=aesCipher.decryptText(rec).
             substring(400,500).trim();
          } catch  (InvalidCipherTextException acb){
            }

        return flag;
    }

    /**
     * Кодирует запись сообщения в БД.
     *
     * @param text Текст
     * @param number Номер
     * @param msgflag Флаг
     * @param dir Направление
     * @return Закодированные данные сообщения
     */
    public static byte[] encodeMessage(String text,String number
     ,String msgflag,String dir){
        // Очистить StringBuffer
        clearBuffer();
        // Добавить текст
        sb.insert(0,text);
        // Добавить телефон
        sb.insert(200,number);
        // Добавить флаг
        sb.insert(350,msgflag);
        // Добавить направление
        sb.insert(400,dir);
        // Длина StringBuffer
        sb.setLength(410);

        String key=LoginForm.defaultPassword;
        CipherWrapper cipher=new CipherWrapper(key);

        byte[] result=new byte[0];
        try {
            // Зашифровать
            result=cipher.encryptText(sb.toString());
          } catch  (InvalidCipherTextException acb)
          {
          }
        return result;
     }

    /**
     * Декодирует переданные данные, представляющие символьную строку сообщения
     *
     * @param rec Закодированные данные
     * @return Символьная строка сообщения из закодированных данных
     */
    public static String decodeText(byte[] rec) {

        CipherWrapper aesCipher; // расшифровщик
        String name="Текст не расшифрован";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
          // Получить первые 200 символов (текст)
          name=aesCipher.decryptText(rec).substring(0,200).trim();
        }catch (InvalidCipherTextException acb) {
            }
        return name;
     }

    /**
     * Декодирует переданные данные, представляющие номер сообщения
     *
     * @param rec Закодированные данные
     * @return Номер из закодированных данных
     */
    public static String decodeNumber(byte[] rec){

        CipherWrapper aesCipher; // расшифровщик
        String surname="00000000";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить 150 символов после текста (номер)
            surname=aesCipher.decryptText(rec).substring(200,350).trim();
          } catch  (InvalidCipherTextException acb) {
            }
        return surname;
     }

    /**
     * Декодирует переданные данные, представляющие флаг сообщения
     *
     * @param rec Закодированные данные
     * @return Флаг из закодированных данных
     */
    public static String decodeFlag(byte[] rec){

        CipherWrapper aesCipher; // расшифровщик
        String surname="0";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить 50 символов после номера (флаг)
            surname=aesCipher.decryptText(rec).substring(350,400).trim();
          } catch  (InvalidCipherTextException acb) {
            }
        return surname;
    }

    /**
     * Декодирует переданные данные, представляющие направление сообщения
     *
     * @param rec Закодированные данные
     * @return Направление из закодированных данных
     */
    public static String decodeDirection(byte[] rec) {

        CipherWrapper aesCipher; // расшифровщик
        String dir="Out";

        // Описать расшифровщик
        aesCipher=new CipherWrapper(LoginForm.defaultPassword);

        try {
            // Получить последние 10 символов (направление)
            dir=aesCipher.decryptText(rec).substring(400,410).trim();
          } catch  (InvalidCipherTextException acb) {
            }
        return dir;
     }

}
