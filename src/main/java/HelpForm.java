import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * Форма помощи.
 *
 */
public final class HelpForm
 extends Form
 implements CommandListener, ItemCommandListener {

    /**
     * Строка текста в помощи, посвященного форме "Новое сообщение".
     */
    private String newMessageHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmNewMessageHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного форме "Сообщения".
     */
    private String messagesHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmMessagesHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного форме "Журнал".
     */
    private String inOutBoxHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmInOutBoxHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного форме "Контакты".
     */
    private String contactsHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmContactsHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного форме "Настройки".
     */
    private String propertiesHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmPropertiesHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного форме "Логин".
     */
    private String loginHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmLoginHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного форме "Помощь".
     */
    private String helpHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("frmHelpHelp"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного разделу "О программе".
     */
    private String aboutProgramHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("InfoAboutProgram"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Строка текста в помощи, посвященного разделу "Об авторе".
     */
    private String aboutAuthorHelpText=new StringBuffer()
    .append("\n")
    .append(Midlet.getInstance().getAppProperty("InfoAboutAuthor"))
    .append("\n")
    .append("\n")
    .toString();
    /**
     * Элемент "Содержание".
     */
    private StringItem contentsItem=new StringItem("Содержание:\n",null);
    /**
     * Элемент формы помощи.
     */
    private StringItem newMessageItem=new StringItem(
     "1) Новое сообщение.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem messagesItem=new StringItem(
     "2) Сообщения.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem journalItem=new StringItem(
     "3) Журнал.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem contactsItem=new StringItem(
     "4) Контакты.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem settingsItem=new StringItem(
     "5) Настройки.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem loginItem=new StringItem(
     "6) Логин.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem helpItem=new StringItem(
     "7) Помощь.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem aboutProgramItem=new StringItem(
     "8) О программе.","+\n");
    /**
     * Элемент формы помощи.
     */
    private StringItem aboutAuthorItem=new StringItem(
     "9) Об авторе.","+\n");
    /**
     * Значок раздела "Содержание".
     */
    private ImageItem contentsIcon;
    /**
     * Значок раздела "Новое сообщение".
     */
    private ImageItem newMessageIcon;
    /**
     * Значок раздела "Сообщения".
     */
    private ImageItem messagesIcon;
    /**
     * Значок раздела "Журнал".
     */
    private ImageItem inOutBoxIcon;
    /**
     * Значок раздела "Контакты".
     */
    private ImageItem contactsIcon;
    /**
     * Значок раздела "Настройки".
     */
    private ImageItem settingsIcon;
    /**
     * Значок раздела "Логин".
     */
    private ImageItem loginIcon;
    /**
     * Значок раздела "Помощь".
     */
    private ImageItem helpIcon;
    /**
     * Значок раздела "О программе".
     */
    private ImageItem smsProtectorIcon;
    /**
     * Значок раздела "Об авторе".
     */
    private ImageItem maleIcon;

    /**
     * Изображение раздела "Содержание".
     */
    private Image contentsImage;
    /**
     * Изображение раздела "Новое сообщение".
     */
    private Image newMessageImage;
    /**
     * Изображение раздела "Сообщения".
     */
    private Image messagesImage;
    /**
     * Изображение раздела "Журнал".
     */
    private Image inOutBoxImage;
    /**
     * Изображение раздела "Контакты".
     */
    private Image contactsImage;
    /**
     * Изображение раздела "Настройки".
     */
    private Image settingsImage;
    /**
     * Изображение раздела "Логин".
     */
    private Image loginImage;
    /**
     * Изображение раздела "Помощь".
     */
    private Image helpImage;
    /**
     * Изображение раздела "О программе".
     */
    private Image smsProtectorImage;
    /**
     * Изображение раздела "Об авторе".
     */
    private Image maleImage;


    /**
     * Команда "Назад".
     */
    private Command backCommand=new Command(
     "Назад",Command.BACK,0);

    /**
     * Команда "Показать/скрыть".
     */
    private Command toggleCommand=new Command(
     "Показать/скрыть",Command.ITEM,1);

    /**
     * <p>создает новую форму элементов помощи с
     * их описанием или развернутыми заголовками разделов</p>
     */
    HelpForm() {
        super("Помощь");

        // добавить команду перехода в главное меню
        addCommand(backCommand);

        // добавить элемент формы
        newMessageItem.setDefaultCommand(toggleCommand);
        newMessageItem.setItemCommandListener(this);

        // добавить элемент формы
        messagesItem.setDefaultCommand(toggleCommand);
        messagesItem.setItemCommandListener(this);

        // добавить элемент формы
        journalItem.setDefaultCommand(toggleCommand);
        journalItem.setItemCommandListener(this);

        // добавить элемент формы
        contactsItem.setDefaultCommand(toggleCommand);
        contactsItem.setItemCommandListener(this);

        // добавить элемент формы
        settingsItem.setDefaultCommand(toggleCommand);
        settingsItem.setItemCommandListener(this);

        // добавить элемент формы
        loginItem.setDefaultCommand(toggleCommand);
        loginItem.setItemCommandListener(this);

        // добавить элемент формы
        helpItem.setDefaultCommand(toggleCommand);
        helpItem.setItemCommandListener(this);

        // добавить элемент формы
        aboutProgramItem.setDefaultCommand(toggleCommand);
        aboutProgramItem.setItemCommandListener(this);

        // добавить элемент формы
        aboutAuthorItem.setDefaultCommand(toggleCommand);
        aboutAuthorItem.setItemCommandListener(this);

        // создать изображения
        try {
            contentsImage=Image.createImage("/Contents.png");
            newMessageImage=Image.createImage("/NewMessage.png");
            messagesImage=Image.createImage("/Messages.png");
            inOutBoxImage=Image.createImage("/InOutbox.png");
            contactsImage=Image.createImage("/Contacts.png");
            settingsImage=Image.createImage("/Settings.png");
            loginImage=Image.createImage("/Password_12.png");
            helpImage=Image.createImage("/Help.png");
            smsProtectorImage=Image.createImage("/SMSProtector.png");
            maleImage=Image.createImage("/male2.png");
          }catch(Exception e) {}

          // создать изображения для рисования в записях
          contentsIcon=new ImageItem("",
           contentsImage,(ImageItem.LAYOUT_CENTER |
           ImageItem.LAYOUT_NEWLINE_AFTER),"");
           // создать изображения для рисования в записях
           newMessageIcon=new ImageItem("",
            newMessageImage,(ImageItem.LAYOUT_LEFT |
            ImageItem.LAYOUT_NEWLINE_AFTER),"");
            // создать изображения для рисования в записях
            messagesIcon=new ImageItem("",
             messagesImage,(ImageItem.LAYOUT_LEFT |
             ImageItem.LAYOUT_NEWLINE_AFTER),"");
             // создать изображения для рисования в записях
             inOutBoxIcon=new ImageItem("",
              inOutBoxImage,(ImageItem.LAYOUT_LEFT |
              ImageItem.LAYOUT_NEWLINE_AFTER),"");
              // создать изображения для рисования в записях
              contactsIcon=new ImageItem("",
               contactsImage,(ImageItem.LAYOUT_LEFT |
               ImageItem.LAYOUT_NEWLINE_AFTER),"");
               // создать изображения для рисования в записях
               settingsIcon=new ImageItem("",
               settingsImage,(ImageItem.LAYOUT_LEFT |
               ImageItem.LAYOUT_NEWLINE_AFTER),"");
               // создать изображения для рисования в записях
               loginIcon=new ImageItem("",
                loginImage,(ImageItem.LAYOUT_LEFT |
                ImageItem.LAYOUT_NEWLINE_AFTER),"");
                // создать изображения для рисования в записях
                helpIcon=new ImageItem("",
                 helpImage,(ImageItem.LAYOUT_LEFT |
                 ImageItem.LAYOUT_NEWLINE_AFTER),"");
                 // создать изображения для рисования в записях
                 smsProtectorIcon=new ImageItem("",
                  smsProtectorImage,(ImageItem.LAYOUT_LEFT |
                  ImageItem.LAYOUT_NEWLINE_AFTER),"");
                  // создать изображения для рисования в записях
                  maleIcon=new ImageItem("",
                   maleImage,(ImageItem.LAYOUT_LEFT |
                   ImageItem.LAYOUT_NEWLINE_AFTER),"");

         // добавить изображения в форму
         append(contentsIcon);

         // добавить текстовую строку элемента
         append(contentsItem);

         // добавить изображения в форму
         append(newMessageIcon);

         // добавить текстовую строку элемента
         append(newMessageItem);

         // добавить изображения в форму
         append(messagesIcon);

         // добавить текстовую строку элемента
         append(messagesItem);

         // добавить изображения в форму
         append(inOutBoxIcon);

         // добавить текстовую строку элемента
         append(journalItem);

         // добавить изображения в форму
         append(contactsIcon);

         // добавить текстовую строку элемента
         append(contactsItem);

         // добавить изображения в форму
         append(settingsIcon);

         // добавить текстовую строку элемента
         append(settingsItem);

         // добавить изображения в форму
         append(loginIcon);

         // добавить текстовую строку элемента
         append(loginItem);

         // добавить изображения в форму
         append(helpIcon);

         // добавить текстовую строку элемента
         append(helpItem);

         // добавить изображения в форму
         append(smsProtectorIcon);

         // добавить текстовую строку элемента
         append(aboutProgramItem);

         // добавить изображения в форму
         append(maleIcon);

         // добавить текстовую строку элемента
         append(aboutAuthorItem);

         // слушать действия пользователя
         setCommandListener(this);
      }

    /**
     * <p>Обрабатывает действия пользователя,
     * выполняемые с помощью команд</p>
     *
     * @param c Команда, выданная пользователем
     * @param d Отображаемый в данный момент экран
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
           Midlet.getInstance().showMenu();
         }
    }

    /**
     * Обрабатывает действия пользователя,
     * выполняемые на записях
     *
     * @param c Команда, выданная пользователем
     * @param i Управляемая запись
     */
    public final void commandAction(Command c, Item i) {
        // если пользователь выбрал элемент "Новое сообщение"...
        if (i == newMessageItem) {
           // если он не развернут...
           if (newMessageItem.getText().equals("+\n")) {
              // развернем его
              newMessageItem.setText("-"+ newMessageHelpText);
            } else {
              // иначе свернем его
              newMessageItem.setText("+\n");
            }
          }
          // если пользователь выбрал элемент "Сообщения"...
          if (i==messagesItem) {
             // если он не развернут...
             if (messagesItem.getText().equals("+\n")) {
                // развернем его
                messagesItem.setText("-"+messagesHelpText);
              } else {
                // иначе свернем его
                messagesItem.setText("+\n");
              }
            }
            // если пользователь выбрал элемент "Журнал"...
            if (i == journalItem) {
               // если он не развернут...
               if (journalItem.getText().equals("+\n")) {
                  // развернем его
                  journalItem.setText("-"+inOutBoxHelpText);
                } else {
                  // иначе свернем его
                  journalItem.setText("+\n");
                }
              }
              // если пользователь выбрал элемент "Контакты"...
              if (i == contactsItem) {
                 // если он не развернут...
                 if (contactsItem.getText().equals("+\n")) {
                    // развернем его
                    contactsItem.setText("-"+contactsHelpText);
                  } else {
                    // иначе свернем его
                    contactsItem.setText("+\n");
                  }
                }
                // если пользователь выбрал элемент "Настройки"...
                if (i == settingsItem) {
                   // если он не развернут...
                   if (settingsItem.getText().equals("+\n")) {
                      // развернем его
                      settingsItem.setText("-"+ propertiesHelpText);
                    } else {
                      // иначе свернем его
                      settingsItem.setText("+\n");
                    }
                  }
                  // если пользователь выбрал элемент "Логин"...
                  if (i == loginItem) {
                     // если он не развернут...
                     if (loginItem.getText().equals("+\n")) {
                        // развернем его
                        loginItem.setText("-"+loginHelpText);
                      } else {
                        // иначе свернем его
                        loginItem.setText("+\n");
                      }
                    }
                    // если пользователь выбрал элемент "Помощь"...
                    if (i == helpItem) {
                       // если он не развернут...
                       if (helpItem.getText().equals("+\n")) {
                          // развернем его
                          helpItem.setText("-"+helpHelpText);
                        } else {
                          // иначе свернем его
                          helpItem.setText("+\n");
                        }
                      }
                      // если пользователь выбрал элемент "О программе"...
                      if (i == aboutProgramItem) {
                         // если он не развернут...
                         if (aboutProgramItem.getText().equals("+\n")) {
                            // развернем его
                            aboutProgramItem.setText("-"
                             +aboutProgramHelpText);
                          } else {
                            // иначе свернем его
                            aboutProgramItem.setText("+\n");
                          }
                        }
                        // если пользователь выбрал элемент "Об авторе"...
                        if (i == aboutAuthorItem) {
                           // если он не развернут...
                           if (aboutAuthorItem.getText().equals("+\n")) {
                              // развернем его
                              aboutAuthorItem.setText(
                               "-"+aboutAuthorHelpText);
                            } else {
                              // иначе свернем его
                              aboutAuthorItem.setText("+\n");
                            }
                          }
      }
 }
