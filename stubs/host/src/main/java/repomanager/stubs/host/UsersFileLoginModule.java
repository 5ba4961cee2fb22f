// Stand-in for the server's sign-in: a JAAS login module that checks a name and a password against
// a users file of lines "name=<SHA-256 of the password, hex>". The option usersFile is a file path
// or "classpath:<resource>".
package repomanager.stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class UsersFileLoginModule implements LoginModule {

    static final String USERS_FILE_OPTION = "usersFile";
    private static final String CLASSPATH_PREFIX = "classpath:";

    private Subject subject;
    private CallbackHandler callbackHandler;
    private String usersFile;
    private Principal user;

    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
            Map<String, ?> options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.usersFile = (String) options.get(USERS_FILE_OPTION);
    }

    @Override
    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("name");
        PasswordCallback password = new PasswordCallback("password", false);
        try {
            callbackHandler.handle(new Callback[] { name, password });
        } catch (IOException | UnsupportedCallbackException e) {
            throw new LoginException(e.toString());
        }
        String expected = readUsers().getProperty(name.getName());
        if (expected == null) {
            throw new AccountNotFoundException("Unknown user " + name.getName());
        }
        String given = sha256(new String(password.getPassword()));
        password.clearPassword();
        if (!MessageDigest.isEqual(expected.trim().getBytes(StandardCharsets.UTF_8),
                given.getBytes(StandardCharsets.UTF_8))) {
            throw new FailedLoginException("Wrong password for user " + name.getName());
        }
        String userName = name.getName();
        user = () -> userName;
        return true;
    }

    @Override
    public boolean commit() {
        if (user == null) {
            return false;
        }
        subject.getPrincipals().add(user);
        return true;
    }

    @Override
    public boolean abort() {
        user = null;
        return true;
    }

    @Override
    public boolean logout() {
        subject.getPrincipals().remove(user);
        user = null;
        return true;
    }

    private Properties readUsers() throws LoginException {
        Properties users = new Properties();
        try (InputStream in = usersFile.startsWith(CLASSPATH_PREFIX)
                ? getClass().getClassLoader().getResourceAsStream(usersFile.substring(CLASSPATH_PREFIX.length()))
                : Files.newInputStream(Path.of(usersFile))) {
            if (in == null) {
                throw new LoginException("No users file " + usersFile);
            }
            users.load(in);
        } catch (IOException e) {
            throw new LoginException("Cannot read users file " + usersFile + ": " + e);
        }
        return users;
    }

    private static String sha256(String text) throws LoginException {
        try {
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new LoginException(e.toString());
        }
    }
}
