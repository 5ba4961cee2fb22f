// Stand-in (stubs/repomanager-domain): how to sign in to a git remote.
package com.e1c.g5rt.server.repomanager.domain;

public interface RepoCredentials {

    /**
     * SSH with a private key (the key file's bytes, e.g. PEM text).
     */
    final class SshAuthSettings implements RepoCredentials {
        private final byte[] privateKey;

        public SshAuthSettings(byte[] privateKey) {
            this.privateKey = privateKey;
        }

        public byte[] getPrivateKey() {
            return privateKey;
        }
    }

    /**
     * HTTP(S) with a login and a password (UTF-8 bytes).
     */
    final class PasswordAuthSettings implements RepoCredentials {
        private final byte[] login;
        private final byte[] password;

        public PasswordAuthSettings(byte[] login, byte[] password) {
            this.login = login;
            this.password = password;
        }

        public byte[] getLogin() {
            return login;
        }

        public byte[] getPassword() {
            return password;
        }
    }

    /**
     * No credentials.
     */
    final class AnonymousAuthSettings implements RepoCredentials {
    }
}
