// Stand-in for the server's sign-in: the JAAS domain named by the setting repo-manager.auth.domain,
// configured with UsersFileLoginModule over the users file of the setting repo-manager.auth.users-file.
package repomanager.stubs.host;

import com.e1c.g5rt.server.appmanager.auth.AuthDomainProvider;

import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
class UsersFileAuthDomain implements AuthDomainProvider {

    private final String domain;

    UsersFileAuthDomain(@Value("${repo-manager.auth.domain}") String domain,
            @Value("${repo-manager.auth.users-file}") String usersFile) {
        this.domain = domain;
        AppConfigurationEntry[] entries = { new AppConfigurationEntry(UsersFileLoginModule.class.getName(),
                LoginModuleControlFlag.REQUIRED, Map.of(UsersFileLoginModule.USERS_FILE_OPTION, usersFile)) };
        Configuration.setConfiguration(new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return domain.equals(name) ? entries : null;
            }
        });
    }

    @Override
    public String getDomain() {
        return domain;
    }
}
