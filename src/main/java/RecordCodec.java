import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * <p>Класс шифрует и кодирует данные контакта (имя, фамилию,
 * номер телефона, пароль и т.д.) и данные сообщения.</p>
 *
 */
final class RecordCodec
 {

    /**
     * StringBuffer, который используется в данном классе.
     * Его длину для простоты можно представить в виде суммы
     * буферов для имени, фамилии, телефона, пароля и номера изображения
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
     * @param password Пароль
     * @param avatar Номер изображения
     * @return Закодированные данные, представляющие
     * полное имя записи, и т.д.
     */
    public static byte[]encodeContact(String name,String surname,String number
     ,String password,String avatar){
        // Очистить StringBuffer
        clearBuffer();
        // Добавить имя
        sb.insert(0,name);
        // Добавить фамилию
        sb.insert(100,surname);
        // Добавить телефон
        sb.insert(200,number);
        // Добавить пароль
        sb.insert(300,password);
        // Добавить номер изображения
        sb.insert(400,avatar);
        // Длина StringBuffer
        sb.setLength(500);


        String key=LoginForm.password;
        CipherWrapper cipher=new CipherWrapper(key);

        byte[] result=new byte[0];
        try {
            // Зашифровать
            result=cipher.encryptText(sb.toString());
          } catch  (InvalidCipherTextException e) {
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
        CipherWrapper cipher; // расшифровщик
        String name="Имя не расшифровано";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
          // Получить первые 100 символов (имя)
          name=cipher.decryptText(rec).substring(0,100).trim();
        }catch (InvalidCipherTextException e){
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
        CipherWrapper cipher; // расшифровщик
        String surname="Фамилия не расшифрована";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить первые 100 символов после имени (фамилию)
            surname=cipher.decryptText(rec).
             substring(100,200).trim();
          } catch  (InvalidCipherTextException e){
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

        CipherWrapper cipher; // расшифровщик
        String phone="00000000";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить 100 символов после фамилии (номер телефона)
            phone=cipher.decryptText(rec).
             substring(200,300).trim();
          } catch  (InvalidCipherTextException e){
            }

        return phone;
    }

    /**
     * Декодирует переданные данные, представляющие
     * пароль
     *
     * @param rec Закодированные данные
     * @return Пароль из зашифрованной записи
     */
    public static String decodePassword(byte[] rec) {

        CipherWrapper cipher; // расшифровщик
        String password="00000000";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить 100 символов после номера телефона (пароль)
            password=cipher.decryptText(rec).
             substring(300,400).trim();
          } catch  (InvalidCipherTextException e) {
            }

        return password;
    }

    /**
     * Декодирует переданные данные, представляющие
     * флаг созданной записи (номер изображения контакта)
     *
     * @param rec Закодированные данные
     * @return Флаг созданной записи
     */
    public static String decodeAvatar(byte[] rec){

        CipherWrapper cipher; // расшифровщик
        String avatar="0";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить последние 100 символов (флаг записи)
            avatar=cipher.decryptText(rec).
             substring(400,500).trim();
          } catch  (InvalidCipherTextException e){
            }

        return avatar;
    }

    /**
     * Кодирует запись сообщения в БД.
     *
     * @param text Текст
     * @param number Номер
     * @param time Время
     * @param dir Направление
     * @return Закодированные данные сообщения
     */
    public static byte[] encodeMessage(String text,String number
     ,String time,String dir){
        // Очистить StringBuffer
        clearBuffer();
        // Добавить текст
        sb.insert(0,text);
        // Добавить телефон
        sb.insert(200,number);
        // Добавить время
        sb.insert(350,time);
        // Добавить направление
        sb.insert(400,dir);
        // Длина StringBuffer
        sb.setLength(410);

        String key=LoginForm.password;
        CipherWrapper cipher=new CipherWrapper(key);

        byte[] result=new byte[0];
        try {
            // Зашифровать
            result=cipher.encryptText(sb.toString());
          } catch  (InvalidCipherTextException e)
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

        CipherWrapper cipher; // расшифровщик
        String text="Текст не расшифрован";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
          // Получить первые 200 символов (текст)
          text=cipher.decryptText(rec).substring(0,200).trim();
        }catch (InvalidCipherTextException e) {
            }
        return text;
     }

    /**
     * Декодирует переданные данные, представляющие номер сообщения
     *
     * @param rec Закодированные данные
     * @return Номер из закодированных данных
     */
    public static String decodeNumber(byte[] rec){

        CipherWrapper cipher; // расшифровщик
        String number="00000000";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить 150 символов после текста (номер)
            number=cipher.decryptText(rec).substring(200,350).trim();
          } catch  (InvalidCipherTextException e) {
            }
        return number;
     }

    /**
     * Декодирует переданные данные, представляющие время сообщения
     *
     * @param rec Закодированные данные
     * @return Время из закодированных данных
     */
    public static String decodeTime(byte[] rec){

        CipherWrapper cipher; // расшифровщик
        String time="0";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить 50 символов после номера (время)
            time=cipher.decryptText(rec).substring(350,400).trim();
          } catch  (InvalidCipherTextException e) {
            }
        return time;
    }

    /**
     * Декодирует переданные данные, представляющие направление сообщения
     *
     * @param rec Закодированные данные
     * @return Направление из закодированных данных
     */
    public static String decodeDirection(byte[] rec) {

        CipherWrapper cipher; // расшифровщик
        String dir="Out";

        // Описать расшифровщик
        cipher=new CipherWrapper(LoginForm.password);

        try {
            // Получить последние 10 символов (направление)
            dir=cipher.decryptText(rec).substring(400,410).trim();
          } catch  (InvalidCipherTextException e) {
            }
        return dir;
     }

}
