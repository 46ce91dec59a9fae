import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Alert that shows one of ten tips taken from the application properties DidYouKnow0 to
 * DidYouKnow9.
 */
public final class DidYouKnowAlert extends Alert implements CommandListener
{
	private Command okCommand = new Command("ОК", Command.OK, 0);
	private Command moreCommand = new Command("Ещё", Command.EXIT, 1);
	private Random random = new Random();
	// случайный номер совета
	private int tipIndex = this.random.nextInt() % 10;
	private String[] tips = new String[10];
	
	public DidYouKnowAlert()
	{
		/* алерт DidYouKnowAlert */
		super("Знаете ли вы, что...");
		// время на отображение
		this.setTimeout(Alert.FOREVER);
		// установим команды для фрейма
		this.addCommand(this.okCommand);
		this.addCommand(this.moreCommand);
		// добавим к сообщению иконку
		try
		{
			this.setImage(Image.createImage("/lightbulb.png"));
		}
		catch (Exception ex)
		{
		}
		if (tipIndex < 0)
		{
			tipIndex = tipIndex * -1;
		}
		// установим сообщение
		this.setString(Midlet.getInstance().getAppProperty("DidYouKnow" + tipIndex));
		// заносим советы в массив
		for (int i = 0; i <= 9; i++)
		{
			this.tips[i] = Midlet.getInstance().getAppProperty("DidYouKnow" + i);
		}
		// привяжем команду DidYouKnowAlert(CommandListener)
		this.setCommandListener(this);
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		// Matching is by command type, so any EXIT-type command advances to the next tip and every
		// other command opens the login form.
		if (command.getCommandType() == this.moreCommand.getCommandType())
		{
			// получаем текущий совет показа
			for (int i = 0; i < this.tips.length; i++)
			{
				// The current tip is found by its text, so when two tips have the same text the
				// first match wins. The last tip wraps to the first.
				if (this.tips[i].equals(this.getString()))
				{
					if (i < this.tips.length - 1)
					{
						// инкрементируем значение для следущего совета
						this.setString(this.tips[i + 1]);
					}
					else
					{
						// если достигли последнего значения вернёмся к самому первому совету
						this.setString(this.tips[0]);
					}
					break;
				}
			}
		}
		else
		{
			// после нажатия на OK стартует форма входа
			LoginForm form = new LoginForm();
			// присвоить текущей форме объект
			Display.getDisplay(Midlet.getInstance()).setCurrent(form);
		}
	}
}
