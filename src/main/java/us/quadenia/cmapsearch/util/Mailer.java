package us.quadenia.cmapsearch.util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Mailer
/*---------------*/
{

  public Mailer()
  {
      this("mail.example", 8025);
  }
  
  /** Creates a Mailer object and configures it to use the passed server
      for sending messages. */
  public Mailer(String mailServerHost, int mailServerPort)
  {
      super();
      
      setMailServer(mailServerHost, mailServerPort);
  }

  /** Sets the default mail server from which this mailer will operate. */
  public void setMailServer(String host, int port)
  {
      _mailProperties.put("mail.smtp.host", host);
      _mailProperties.put("mail.smtp.port", Integer.toString(port));
  }

  /** Returns true if in order to send mail it's required to authenticate
      username and password to the server. */
  public boolean isAuthenticationRequired()
  {
      return _authRequired;
  }
  
  /** Tells the mailer to use account info supplied to authenticate email
      account username and password as part of the mail submission process. */
  public void setAuthenticationRequired(boolean authRequired)
  {
      _authRequired = authRequired;
  }

  /** Sets the username and password for mail account */
  public void setAuthenticationInfo(String username, String password)
  {
      if (username == null)
          throw new NullPointerException("username");
      if (password == null)
          throw new NullPointerException("password");
      
      _authUsername = username;
      _authPassword = password;
  }

  /**
   * Sends a mail message.
   * Returns true if it sent the mail successfully, or false otherwise.
   */
  public boolean sendMail(String from,
                          String to,
                          String subject,
                          String message)
    {
        try
        {
            sendMessage(from, to, subject, message);
            return true;
        }
        catch (Exception xcp)
        {
            xcp.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the mail message.
     */
    protected void sendMessage(String from,
                               String to,
                               String subject,
                               String message)
      throws AddressException, MessagingException
    {
        if (isMailServerConfigured())
        {
            Authenticator auth = null;
            if (isAuthenticationRequired())
            {
                if (_authUsername != null && _authPassword != null)
                {
                    auth = new MailAuthenticator(_authUsername, _authPassword);
                }
                else
                    System.out.println("No valid account information found.");
            }

            _mailProperties.put("mail.smtp.auth", Boolean.toString(auth != null));
            Session session = Session.getInstance(_mailProperties, auth);
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(from));
            mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            mimeMessage.setSubject(subject);
            mimeMessage.setText(message);
            Transport.send(mimeMessage);
        }
        else
            System.out.println("Mail server address not found.");
    }

    /**
     * Whether the mail server for sending mail is set.
     */
    private boolean isMailServerConfigured()
    {
        return _mailProperties.get("mail.smtp.host") != null;
    }

    /**
     * Encapsulates the username and password information to send to the
     * Transport object.
     */
    class MailAuthenticator extends Authenticator
    {
        String _username;
        String _password;

        public MailAuthenticator(String username, String password)
        {
            _username = username;
            _password = password;
        }

        public PasswordAuthentication getPasswordAuthentication()
        {
            return new PasswordAuthentication(_username, _password);
        }
    }


    private Properties _mailProperties = new Properties();
    private boolean _authRequired = false;
    private String _authUsername = null;
    private String _authPassword = null;
}
