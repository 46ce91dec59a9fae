import javax.microedition.rms.RecordComparator;

/**
 * <p>Компаратор для сравнения полей контакта для сортировки,
 * который используется Адресной книгой</p>
 *
 */
final class ContactComparator
 implements RecordComparator {

    /**
     * Поле фамилии.
     */
    final static int SURNAME=2;
    /**
     * Поле имени.
     */
    final static int NAME=1;
    /**
     * Поле времени.
     */
    final static int TIME=3;
    /**
     * Поле телефона.
     */
    final static int PHONE=4;
    /**
     * Поле, по которому будет производиться сравнение.
     */
    private int sortField=-1;

    /**
     * <p>Задает поле контакта, по которому будет производиться
     * сравнение: <code>SURNAME</code> для фамилии, <code>NAME</code>
     * для имени, <code>TIME</code> для времени, <code>PHONE</code>
     * для телефона. По умолчанию используется поле фамилии.</p>
     *
     * @param field Поле, по которому будет производиться сравнение
     */
    ContactComparator(int field){
        switch (field) {
            case NAME:
                sortField=NAME;
                break;
            case SURNAME:
                sortField=SURNAME;
                break;
            case TIME:
                sortField=TIME;
                break;
            case PHONE:
                sortField=PHONE;
                break;
            default:
                sortField=SURNAME;
        }
     }

    /**
     * <p>Сравнивает две контактных записи в закодированном виде</p>
     *
     * @param rec1 Первая контактная запись в закодированной форме
     * @param rec2 Вторая контактная запись в закодированной форме
     * @return <code>PRECEDES</code> (если первая перед второй),
     * <code>FOLLOWS</code> (если первая за второй)
     * или <code>EQUIVALENT</code> (если обе значения равны)
     */
    public final int compare(byte[] rec1,byte[] rec2){
        String string1=null,string2=null;

        // Получить поле, по которому будет производиться сравнение
        if (sortField==NAME) {
           string1=RecordCodec.decodeName(rec1).toLowerCase();
           string2=RecordCodec.decodeName(rec2).toLowerCase();
         } else if (sortField == SURNAME) {
             string1=RecordCodec.decodeSurname(rec1).toLowerCase();
             string2=RecordCodec.decodeSurname(rec2).toLowerCase();
           } else if (sortField == TIME) {
               string1=RecordCodec.decodeTime(rec1);
               string2=RecordCodec.decodeTime(rec2);
             } else if (sortField==PHONE) {
                 string1=RecordCodec.decodeNumber(rec1);
                 string2=RecordCodec.decodeNumber(rec2);
             }
            boolean byStringComparison=sortField==SURNAME|sortField==NAME|sortField==PHONE;
            if (byStringComparison) {
                int value=string1.compareTo(string2);
                if (value<0){
                    // rec1 < rec2
                    return PRECEDES;
                }else if (value>0){
                    // rec1 > rec2
                    return FOLLOWS;
                }
                // rec1 == rec2
                return EQUIVALENT;
            } else {
                // числовые значения сортируются по убыванию
                try {
                    long number1=Long.parseLong(string1);
                    long number2=Long.parseLong(string2);
                    long value=(number2-number1);
                    if (value<0L){
                        // rec1 > rec2
                        return PRECEDES;
                    }else if (value>0L) {
                        // rec1 < rec2
                        return FOLLOWS;
                    }
                    // rec1 == rec2
                    return EQUIVALENT;
                } catch (NumberFormatException e) {
                    return EQUIVALENT;
                }
            }
        }
}
