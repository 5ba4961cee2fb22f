// Stand-in (stubs/appmanager-auth): gives the JAAS domain (login configuration name) for sign-in.
// The host stand-in implements it from a setting.
package com.e1c.g5rt.server.appmanager.auth;

public interface AuthDomainProvider {
    String getDomain();
}
