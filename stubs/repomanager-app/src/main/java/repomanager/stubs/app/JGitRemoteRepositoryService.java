/*
 * Stand-in for the repository manager application's remote repository service: real git through JGit
 * (HTTP(S) with a login and password or anonymously, SSH with a private key through Apache MINA SSHD).
 */
package repomanager.stubs.app;

import com.e1c.g5rt.server.repomanager.app.api.remote.CommitRequest;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteCommit;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteReference;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteReferenceNotFoundException;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteRepositoryException;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteRepositoryService;
import com.e1c.g5rt.server.repomanager.app.api.remote.ResolveReferenceRequest;
import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.repomanager.domain.RepoCredentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.PublicKey;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.TransportCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.RevisionSyntaxException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.SshTransport;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.transport.sshd.ServerKeyDatabase;
import org.eclipse.jgit.transport.sshd.SshdSessionFactory;
import org.eclipse.jgit.transport.sshd.SshdSessionFactoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@Component
public class JGitRemoteRepositoryService implements RemoteRepositoryService {

    private static final Logger LOG = LoggerFactory.getLogger(JGitRemoteRepositoryService.class);

    private static final String REFERENCE_NOT_FOUND = "Ссылка \"{0}\" не найдена в удалённом репозитории.";
    private static final String OPERATION_FAILED = "Не удалось выполнить операцию с удалённым репозиторием: {0}";
    private static final String PUSH_REJECTED = "Удалённый репозиторий отклонил отправку ветки \"{0}\": {1}";

    @Override
    public Flux<RemoteReference> getBranches(RemoteRepository repository) {
        return Flux.defer(() -> Flux.fromIterable(call(() -> {
            try (Auth auth = new Auth(repository.getCredentials())) {
                List<RemoteReference> branches = new ArrayList<>();
                for (Ref ref : auth.apply(Git.lsRemoteRepository().setRemote(uri(repository)).setHeads(true)).call()) {
                    branches.add(new RemoteReference(Repository.shortenRefName(ref.getName()),
                            new RemoteCommit(ref.getObjectId().name())));
                }
                return branches;
            }
        }))).subscribeOn(Schedulers.boundedElastic());
    }

    @Override
    public Mono<Void> commit(CommitRequest request) {
        return Mono.fromCallable(() -> call(() -> {
            String branch = request.getBranch();
            Path dir = Files.createTempDirectory("repomanager-commit-");
            try (Auth auth = new Auth(request.getRepository().getCredentials());
                    Git git = auth.apply(Git.cloneRepository().setURI(uri(request.getRepository())).setDirectory(dir.toFile()))
                            .call()) {
                Repository repo = git.getRepository();
                String localBranch = Constants.R_HEADS + branch;
                String remoteBranch = Constants.R_REMOTES + Constants.DEFAULT_REMOTE_NAME + "/" + branch;
                if (repo.exactRef(localBranch) != null) {
                    git.checkout().setName(branch).call();
                } else if (repo.exactRef(remoteBranch) != null) {
                    git.checkout().setCreateBranch(true).setName(branch).setStartPoint(remoteBranch).call();
                } else if (repo.resolve(Constants.HEAD) != null) {
                    // The remote lacks the branch: start it from the remote's default HEAD.
                    git.checkout().setCreateBranch(true).setName(branch).setStartPoint(Constants.HEAD).call();
                } else {
                    // An empty remote: the commit will be the branch's first (orphan) commit.
                    repo.updateRef(Constants.HEAD).link(localBranch);
                }

                List<String> written = unzip(request.getContent(), request.getFiles(), dir);
                for (String path : written) {
                    git.add().addFilepattern(path).call();
                }
                PersonIdent ident = new PersonIdent(request.getAuthorName(), request.getAuthorEmail());
                git.commit().setAuthor(ident).setCommitter(ident).setMessage(request.getCommitMessage()).call();

                Iterable<PushResult> results = auth.apply(git.push().setRemote(Constants.DEFAULT_REMOTE_NAME)
                        .setRefSpecs(new RefSpec(localBranch + ":" + localBranch))).call();
                for (PushResult result : results) {
                    for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                        if (update.getStatus() != RemoteRefUpdate.Status.OK
                                && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                            String reason = update.getStatus() + (update.getMessage() == null ? "" : " " + update.getMessage());
                            throw new RemoteRepositoryException(() -> MessageFormat.format(PUSH_REJECTED, branch, reason));
                        }
                    }
                }
                return null;
            } finally {
                delete(dir);
            }
        })).subscribeOn(Schedulers.boundedElastic()).then();
    }

    @Override
    public Mono<InputStream> getArchive(ResolveReferenceRequest request) {
        return Mono.fromCallable(() -> call(() -> {
            String reference = request.getReference();
            Path dir = Files.createTempDirectory("repomanager-archive-");
            try (Auth auth = new Auth(request.getRepository().getCredentials());
                    Git git = Git.init().setBare(true).setDirectory(dir.toFile()).call()) {
                auth.apply(git.fetch().setRemote(uri(request.getRepository()))
                        .setRefSpecs(new RefSpec("+refs/heads/*:refs/heads/*"), new RefSpec("+refs/tags/*:refs/tags/*")))
                        .call();
                Repository repo = git.getRepository();
                ObjectId commitId = resolve(repo, reference);
                if (commitId == null) {
                    throw new RemoteReferenceNotFoundException(() -> MessageFormat.format(REFERENCE_NOT_FOUND, reference));
                }
                return (InputStream) new ByteArrayInputStream(zip(repo, commitId));
            } finally {
                delete(dir);
            }
        })).subscribeOn(Schedulers.boundedElastic());
    }

    /** A branch, then a tag, then a commit id (full or abbreviated) or another revision expression. */
    private static ObjectId resolve(Repository repo, String reference) throws IOException {
        try {
            for (String candidate : List.of(Constants.R_HEADS + reference, Constants.R_TAGS + reference, reference)) {
                ObjectId id = repo.resolve(candidate + "^{commit}");
                if (id != null) {
                    return id;
                }
            }
            return null;
        } catch (RevisionSyntaxException | org.eclipse.jgit.errors.AmbiguousObjectException
                | org.eclipse.jgit.errors.IncorrectObjectTypeException | org.eclipse.jgit.errors.MissingObjectException e) {
            return null;
        }
    }

    /** A zip of the whole tree at the commit, entries named by their paths. */
    private static byte[] zip(Repository repo, ObjectId commitId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (RevWalk revWalk = new RevWalk(repo);
                TreeWalk treeWalk = new TreeWalk(repo);
                ZipOutputStream zip = new ZipOutputStream(bytes)) {
            RevCommit commit = revWalk.parseCommit(commitId);
            treeWalk.addTree(commit.getTree());
            treeWalk.setRecursive(true);
            while (treeWalk.next()) {
                if (treeWalk.getFileMode(0) == FileMode.GITLINK) {
                    continue;
                }
                ZipEntry entry = new ZipEntry(treeWalk.getPathString());
                entry.setTime(commit.getCommitTime() * 1000L);
                zip.putNextEntry(entry);
                repo.open(treeWalk.getObjectId(0)).copyTo(zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Writes the zip's files whose names start with one of the prefixes; answers their paths. */
    private static List<String> unzip(InputStream content, List<String> prefixes, Path workTree) throws IOException {
        List<String> written = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(content)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String name = entry.getName();
                if (entry.isDirectory() || prefixes.stream().noneMatch(name::startsWith)) {
                    continue;
                }
                Path file = workTree.resolve(name);
                Files.createDirectories(file.getParent());
                Files.copy(zip, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                written.add(name);
            }
        }
        return written;
    }

    private static String uri(RemoteRepository repository) {
        return repository.getUri().toString();
    }

    private static void delete(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            LOG.warn("Could not delete {}", dir, e);
        }
    }

    /** Runs git work; a failure to reach, read or write the remote becomes a RemoteRepositoryException. */
    private static <T> T call(GitWork<T> work) {
        try {
            return work.call();
        } catch (GitAPIException | IOException | org.eclipse.jgit.api.errors.JGitInternalException e) {
            LOG.debug("Remote repository operation failed", e);
            String reason = e.getMessage();
            throw new RemoteRepositoryException(() -> MessageFormat.format(OPERATION_FAILED, reason), e);
        } catch (java.security.GeneralSecurityException e) {
            String reason = e.getMessage();
            throw new RemoteRepositoryException(() -> MessageFormat.format(OPERATION_FAILED, reason), e);
        }
    }

    @FunctionalInterface
    private interface GitWork<T> {
        T call() throws GitAPIException, IOException, java.security.GeneralSecurityException;
    }

    /** The credentials of one operation, applied to its transport commands; closing it drops SSH state. */
    private static final class Auth implements AutoCloseable {

        private final CredentialsProvider credentialsProvider;
        private final SshdSessionFactory sshSessionFactory;
        private final Path sshHome;

        Auth(RepoCredentials credentials) throws IOException, java.security.GeneralSecurityException {
            if (credentials instanceof RepoCredentials.PasswordAuthSettings) {
                RepoCredentials.PasswordAuthSettings password = (RepoCredentials.PasswordAuthSettings) credentials;
                credentialsProvider = new UsernamePasswordCredentialsProvider(
                        new String(password.getLogin(), StandardCharsets.UTF_8),
                        new String(password.getPassword(), StandardCharsets.UTF_8));
                sshSessionFactory = null;
                sshHome = null;
            } else if (credentials instanceof RepoCredentials.SshAuthSettings) {
                byte[] key = ((RepoCredentials.SshAuthSettings) credentials).getPrivateKey();
                List<KeyPair> keys = new ArrayList<>();
                Iterable<KeyPair> parsed = SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName("private-key"),
                        new ByteArrayInputStream(key), null);
                if (parsed != null) {
                    parsed.forEach(keys::add);
                }
                if (keys.isEmpty()) {
                    throw new IOException("no private key in the SSH credentials");
                }
                credentialsProvider = null;
                sshHome = Files.createTempDirectory("repomanager-ssh-");
                File sshDir = Files.createDirectories(sshHome.resolve(".ssh")).toFile();
                sshSessionFactory = new SshdSessionFactoryBuilder()
                        .setHomeDirectory(sshHome.toFile())
                        .setSshDirectory(sshDir)
                        .setPreferredAuthentications("publickey")
                        .setDefaultKeysProvider(dir -> keys)
                        // This stand-in keeps no known_hosts: every server host key is accepted.
                        .setServerKeyDatabase((home, dir) -> new AcceptAnyServerKey())
                        .build(null);
            } else {
                credentialsProvider = null;
                sshSessionFactory = null;
                sshHome = null;
            }
        }

        <C extends TransportCommand<C, ?>> C apply(C command) {
            if (credentialsProvider != null) {
                command.setCredentialsProvider(credentialsProvider);
            }
            if (sshSessionFactory != null) {
                command.setTransportConfigCallback(transport -> {
                    if (transport instanceof SshTransport) {
                        ((SshTransport) transport).setSshSessionFactory(sshSessionFactory);
                    }
                });
            }
            return command;
        }

        @Override
        public void close() {
            if (sshSessionFactory != null) {
                sshSessionFactory.close();
            }
            if (sshHome != null) {
                delete(sshHome);
            }
        }
    }

    private static final class AcceptAnyServerKey implements ServerKeyDatabase {

        @Override
        public List<PublicKey> lookup(String connectAddress, InetSocketAddress remoteAddress, Configuration config) {
            return List.of();
        }

        @Override
        public boolean accept(String connectAddress, InetSocketAddress remoteAddress, PublicKey serverKey,
                Configuration config, CredentialsProvider provider) {
            return true;
        }
    }
}
