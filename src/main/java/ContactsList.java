import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * <p>В этом классе создается экран, который отображает список
 * записей в Адресной книге</p>
 *
 */
public final class ContactsList
 extends List
 implements CommandListener {

    /**
     * Форма для создания или корректировки записи в Адресной книге.
     */
    private ContactForm contactForm;

    /**
     * Просмотр записи в Адресной книге.
     */
    private ContactCard contactView;

    /**
     * Команда "Назад".
     */
    private Command backCommand=new Command(
     "Назад",Command.BACK,1);

    /**
     * Команда "Добавить контакт".
     */
    private Command addCommand=new Command(
     "Добавить контакт",Command.SCREEN,2);

    /**
     * Команда "Удалить контакт".
     */
    private Command deleteCommand = new Command(
     "Удалить контакт",Command.SCREEN,3);

    /**
     * Команда "Редактировать".
     */
    private Command editCommand=new Command(
     "Редактировать",Command.SCREEN,4);

    /**
     * Команда "Справка".
     */
    private Command helpCommand=new Command(
     "Справка",Command.HELP,5);

    /**
     * Команда "Очистить контакты".
     */
    private Command clearCommand=new Command(
     "Очистить контакты",Command.SCREEN,6);

    /**
     * Массив данных из записей Адресной книги.
     */
    private String[] contactData=new String[0];

    /**
     * <p>Создает список записей в Адресной книге</p>
     */
    ContactsList() {
        // создать список с названием
        super("Контакты",List.IMPLICIT);
        // загрузить записи
        loadContacts();
        // добавить команды
        addCommand(backCommand);
        addCommand(addCommand);
        addCommand(deleteCommand);
        addCommand(editCommand);
        addCommand(helpCommand);
        addCommand(clearCommand);
        // слушать действия пользователя
        setCommandListener(this);
     }

    /**
     * <p>Обрабатывает действия пользователя,
     * выполняемые с помощью команд</p>
     *
     * @param c Команда, выданная пользователем
     * @param d Отображаемая в данное время форма
     */
    public final void commandAction(Command c, Displayable d) {
        // если пользователь выбрал команду "Назад"...
        if (c == backCommand){
           Midlet.getInstance().showMenu();
           return;
      }

        // если пользователь выбрал команду "Справка"...
        if (c==helpCommand) {
             // получить текст из строкового свойства
             // frmContactsHelp манифеста приложения
             final String helpText =
             Midlet.getInstance().
             getAppProperty("frmContactsHelp");
             // отобразить строку
             AlertHelper.showHelp(helpText);
             return;
        }

        // если пользователь выбрал команду "Добавить контакт"...
        if (c == addCommand) {
           // создать новую форму
           contactForm=new ContactForm("Новый контакт",
            "","","","","0",true);
         // отобразить форму контакта
         Display.getDisplay(Midlet.getInstance()).
          setCurrent(contactForm);
         return;
      }

        // если пользователь выбрал команду "Удалить контакт"...
        if (c==deleteCommand) {
             // если список не пуст...
             if (size() > 0) {
                 // удалить контакт
                 removeContact(getSelectedIndex());
                 // загрузить контакты
                 loadContacts();
               }
               return;
           }

        // если пользователь выбрал команду "Очистить контакты"...
        if (c==clearCommand){
            // очистить список контактов
            RecordStoreClearer.clearRecordStore("Contacts");
            // удалить все контакты
            deleteAll();
            return;
         }

         // если пользователь выбрал команду "Редактировать"...
         if (c==editCommand) {
             // если список не пуст...
             if (size() > 0) {
                  // получить контакт
                  int curIndex = getSelectedIndex();
                  // удалить контакт
                  removeContact(curIndex);
                  // получить позицию текущего контакта
                  int j=curIndex*5;
                  // отобразить его для редактирования
                  contactForm=new ContactForm(
                   contactData[j+1]+" "+ contactData[j],
                   contactData[j],contactData[j+1],
                   contactData[j+2],contactData[j+3],
                   contactData[j+4],false);
                  Display.getDisplay(Midlet.getInstance()).
                   setCurrent(contactForm);
                  return;
              }
           } else {
             // если пользователь выбрал команду,
             // связанную с элементом списка...
             if (c == List.SELECT_COMMAND) {
                 // создать форму просмотра контакта
                 contactView=new ContactCard(contactData,getSelectedIndex());
                 // отобразить его
                 Display.getDisplay(Midlet.getInstance()).
                  setCurrent(contactView);
             }
         }
      }

    /**
     * <p>Заполняет список контактов из БД</p>
     */
    private void loadContacts() {
        // очистить список контактов
        for (int i= 0;i < size();i++){
           delete(i);
       }

        // открыть RecordStore
        RecordStore recordStore;

        try {
             // открыть для чтения
             recordStore=RecordStore.openRecordStore(
              "Contacts",false);
         } catch (RecordStoreException e) {
           return;
         }

         // специальный компаратор для сортировки
         ContactComparator recordComparator=new ContactComparator(
          ContactComparator.SURNAME);
         // перечислитель записей RecordStore c сортировкой
         RecordEnumeration recordEnumeration;

         try {
             recordEnumeration=recordStore.enumerateRecords(
              null,recordComparator,false);

             // новый массив
             contactData = new String[recordEnumeration.
              numRecords()*5];
           } catch (RecordStoreNotOpenException e) {
             return;
           }

           try {
               int i = 0;
               // цикл по всем записям
               while (recordEnumeration.hasNextElement()){
                   // получить следующую запись
                   byte[] record = recordEnumeration.nextRecord();
                   // добавить ее в список
                   append(
                    RecordCodec.decodeSurname(record)+" "+
                    RecordCodec.decodeName(record),
                    Image.createImage("/male"+
                    RecordCodec.decodeAvatar(record)+".png"));
                     contactData[i]=RecordCodec.decodeName(record);
                     contactData[i + 1]=RecordCodec.decodeSurname(record);
                     contactData[i + 2]=RecordCodec.decodePhone(record);
                     contactData[i + 3]=RecordCodec.decodePassword(record);
                     contactData[i + 4]=RecordCodec.decodeAvatar(record);
                     i+=5;
               }
          }   catch (Exception e) {
            } finally {
              // всегда закрыть RecordStore
              try {
                  recordStore.closeRecordStore();
                } catch (RecordStoreException rse) {
                }
            }
     }

    /**
     * <p>Удаляет контакт из всего списка контактов</p>
     *
     * @param indexOfRemovedContact Индекс удаляемого контакта
     */
    private void removeContact(int indexOfRemovedContact) {
        // новый массив
        String[] newContactData=new String[contactData.length-5];
        // позиция в массиве, которую нужно скопировать
        int j=0;
        // цикл по старому списку контактов
        for (int i=0;i<contactData.length;i+=5) {
             // искомый контакт
             if (i != indexOfRemovedContact*5) {
                 // скопировать данные
                 newContactData[j]=contactData[i];
                 newContactData[j+1]=contactData[i+1];
                 newContactData[j+2]=contactData[i+2];
                 newContactData[j+3]=contactData[i+3];
                 newContactData[j+4]=contactData[i+4];
                 // инкремент позиции
                 j+=5;
               }
        }

        // Очистить список контактов
        deleteAll();
        // Очистить RecordStore
        RecordStoreClearer.clearRecordStore("Contacts");
        // Записать записи из нового списка контактов в RecordStore
        RecordStoreWriter.replaceRecords("Contacts",newContactData);
     }

    }
