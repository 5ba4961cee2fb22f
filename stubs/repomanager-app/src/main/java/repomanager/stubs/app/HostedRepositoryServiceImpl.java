// Stand-in for the repository manager application's hosted repository service: hands each call to
// the HostedManagementSpi bean whose hosting type is the request's.
package repomanager.stubs.app;

import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyAddCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateResponse;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryService;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryArchiveQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositorySearchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.Tag;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagCreation;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagRemoval;
import com.e1c.g5rt.server.repomanager.app.api.hosted.spi.HostedManagementSpi;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

import java.nio.ByteBuffer;
import java.util.List;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class HostedRepositoryServiceImpl implements HostedRepositoryService {

    private final List<HostedManagementSpi> hostings;

    public HostedRepositoryServiceImpl(List<HostedManagementSpi> hostings) {
        this.hostings = hostings;
    }

    private HostedManagementSpi spi(RemoteHostedRepository hosting) {
        return hostings.stream()
                .filter(spi -> spi.getHostingType() == hosting.getType())
                .findFirst()
                .orElseThrow(() -> new ApiFailureException(
                        () -> "Неподдерживаемый тип хостинга репозиториев: " + hosting.getType() + "."));
    }

    @Override
    public Mono<RepositoryInfo> createRepository(RemoteHostedRepository hosting, RepositoryCreateCommand command) {
        return spi(hosting).createRepository(hosting, command);
    }

    @Override
    public Mono<RepositoryInfo> getRepository(RemoteHostedRepository hosting, RepositoryQuery query) {
        return spi(hosting).getRepositoryInfo(hosting, query);
    }

    @Override
    public Flux<RepositoryInfo> searchRepositories(RemoteHostedRepository hosting, RepositorySearchQuery query) {
        return spi(hosting).searchRepositories(hosting, query);
    }

    @Override
    public Mono<Void> deleteRepository(RemoteHostedRepository hosting, RepositoryDeleteCommand command) {
        return spi(hosting).deleteRepository(hosting, command);
    }

    @Override
    public Flux<ByteBuffer> getRepositoryArchive(RemoteHostedRepository hosting, RepositoryArchiveQuery query) {
        return spi(hosting).downloadArchive(hosting, query);
    }

    @Override
    public Mono<Void> commit(RemoteHostedRepository hosting, CommitFileSet fileSet) {
        return spi(hosting).uploadSource(hosting, fileSet);
    }

    @Override
    public Flux<BranchInfo> getBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
        return spi(hosting).getBranches(hosting, repositoryId);
    }

    @Override
    public Mono<BranchInfo> getBranch(RemoteHostedRepository hosting, BranchQuery query) {
        return spi(hosting).getBranch(hosting, query);
    }

    @Override
    public Mono<BranchInfo> createBranch(RemoteHostedRepository hosting, BranchCreateCommand command) {
        return spi(hosting).createBranch(hosting, command);
    }

    @Override
    public Mono<Void> deleteBranch(RemoteHostedRepository hosting, BranchDeleteCommand command) {
        return spi(hosting).deleteBranch(hosting, command);
    }

    @Override
    public Mono<Void> deleteMergedBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
        return spi(hosting).deleteMergedBranches(hosting, repositoryId);
    }

    @Override
    public Mono<BranchMergeableInfo> checkMergeable(RemoteHostedRepository hosting, BranchMergeableQuery query) {
        return spi(hosting).getMergeableInfo(hosting, query);
    }

    @Override
    public Mono<Void> mergeBranch(RemoteHostedRepository hosting, BranchMergeRequest request) {
        return spi(hosting).mergeBranches(hosting, request);
    }

    @Override
    public Flux<Tag> getTags(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
        return spi(hosting).getTags(hosting, repositoryId);
    }

    @Override
    public Mono<Tag> createTag(RemoteHostedRepository hosting, TagCreation creation) {
        return spi(hosting).createTag(hosting, creation);
    }

    @Override
    public Mono<Void> deleteTag(RemoteHostedRepository hosting, TagRemoval removal) {
        return spi(hosting).deleteTag(hosting, removal);
    }

    @Override
    public Flux<DeployKeyInfo> getDeployKeys(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
        return spi(hosting).getDeployKeys(hosting, repositoryId);
    }

    @Override
    public Mono<DeployKeyInfo> getDeployKey(RemoteHostedRepository hosting, DeployKeyQuery query) {
        return spi(hosting).getDeployKey(hosting, query);
    }

    @Override
    public Mono<DeployKeyInfo> addDeployKey(RemoteHostedRepository hosting, DeployKeyAddCommand command) {
        return spi(hosting).addDeployKey(hosting, command);
    }

    @Override
    public Mono<DeployKeyGenerateResponse> generateDeployKey(RemoteHostedRepository hosting,
            DeployKeyGenerateCommand command) {
        return spi(hosting).generateDeployKey(hosting, command);
    }

    @Override
    public Mono<Void> deleteDeployKey(RemoteHostedRepository hosting, DeployKeyDeleteCommand command) {
        return spi(hosting).deleteDeployKey(hosting, command);
    }
}
