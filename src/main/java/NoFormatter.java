/*
 * Formats each log record as its filled-in message, with any attached throwable's stack trace
 * appended directly after it, and ends every record with a newline.
 */
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class NoFormatter extends Formatter
{
	public synchronized String format(LogRecord record)
	{
		StringBuffer message = new StringBuffer(formatMessage(record));

		Throwable e = record.getThrown();
		if (e != null)
		{
			try
			{
				StringWriter strWrite = new StringWriter();
				PrintWriter prtWrite = new PrintWriter(strWrite);
				e.printStackTrace(prtWrite);
				// Closing flushes the print writer, so the whole trace is in the string writer
				// before it is read.
				prtWrite.close();
				message.append(strWrite.toString());
			}
			catch (Exception ex)
			{
				// Ignore exception
			}
		}

		return message.toString() + "\n";
	}
}
