// Stand-in (stubs/repomanager-app-api): an SSH key pair: the public key in OpenSSH form and the
// private key as PEM text, both as UTF-8 bytes.
package com.e1c.g5rt.server.repomanager.app.api.secret;

public final class SshKeyPair {

    private final byte[] publicKey;
    private final byte[] privateKey;

    public SshKeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }
}
