/*
 * Stand-in for a GitLab server (REST API v4) used by the repository manager's hosted requests;
 * only the endpoints GitLabClient calls. State lives in memory, git data in JGit in-memory repositories.
 *
 * Start: GitLabStandIn <port> <user>=<token> [<user>=<token> ...]   (port 0 = a free port)
 * Tests: GitLabStandIn.start(port, tokensByUser), port(), baseUrl(), stop().
 */
package repomanager.stubs.gitlab;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.internal.storage.dfs.DfsRepositoryDescription;
import org.eclipse.jgit.internal.storage.dfs.InMemoryRepository;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.TagBuilder;
import org.eclipse.jgit.merge.MergeStrategy;
import org.eclipse.jgit.merge.Merger;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.treewalk.TreeWalk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GitLabStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);
    private static final String JSON_TYPE = "application/json";

    private final Map<String, String> userByToken = new HashMap<>();
    private final Map<Integer, Project> projects = new LinkedHashMap<>();
    private int nextProjectId = 1, nextMrId = 1, nextKeyId = 1;
    private HttpServer server;
    private ExecutorService pool;

    private static final class Project {
        final int id;
        final String name, path;
        String defaultBranch;
        final InMemoryRepository repo;
        final List<Mr> mrs = new ArrayList<>();
        final List<DeployKey> keys = new ArrayList<>();
        int nextIid = 1;

        Project(int id, String name, String path, String defaultBranch) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.defaultBranch = defaultBranch;
            this.repo = new InMemoryRepository(new DfsRepositoryDescription(path));
        }
    }

    private static final class Mr {
        int id, iid;
        String title, source, target, state = "opened", mergeStatus;
        Map<String, Object> diffRefs;
    }

    private static final class DeployKey {
        int id;
        String title, key, fingerprint, createdAt;
        boolean canPush;
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final Object body;

        ApiError(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private record Reply(int status, Object body, String contentType, Map<String, String> headers) {
    }

    // ---------------------------------------------------------------- lifecycle

    public static GitLabStandIn start(int port, Map<String, String> tokensByUser) throws IOException {
        GitLabStandIn s = new GitLabStandIn();
        tokensByUser.forEach((user, token) -> s.userByToken.put(token, user));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "gitlab-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        synchronized (this) {
            projects.values().forEach(p -> p.repo.close());
            projects.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> tokens = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) {
                tokens.clear();
                break;
            }
            tokens.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        if (args.length < 2 || tokens.isEmpty()) {
            System.err.println("usage: GitLabStandIn <port> <user>=<token> [<user>=<token> ...]");
            System.exit(2);
        }
        GitLabStandIn s = start(Integer.parseInt(args[0]), tokens);
        System.out.println("GitLab stand-in listening on " + s.baseUrl() + "/api/v4");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            r = dispatch(ex, in);
        } catch (ApiError e) {
            r = new Reply(e.status, e.body, JSON_TYPE, Map.of());
        } catch (IllegalArgumentException e) {
            r = new Reply(400, msg(String.valueOf(e.getMessage())), JSON_TYPE, Map.of());
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, msg("500 Internal Server Error"), JSON_TYPE, Map.of());
        }
        byte[] out = r.body() == null ? new byte[0]
                : r.body() instanceof byte[] b ? b : JSON.writeValueAsBytes(r.body());
        if (r.body() != null) ex.getResponseHeaders().set("Content-Type", r.contentType());
        r.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(r.status(), out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply dispatch(HttpExchange ex, byte[] in) throws Exception {
        // Only the PRIVATE-TOKEN header is read here. GitLab also accepts an Authorization Bearer
        // header and a private_token query parameter.
        String user = userByToken.get(String.valueOf(ex.getRequestHeaders().getFirst("PRIVATE-TOKEN")));
        if (user == null) throw new ApiError(401, msg("401 Unauthorized"));
        String raw = ex.getRequestURI().getRawPath();
        if (!raw.startsWith("/api/v4/")) throw notFound("404 Not Found");
        List<String> segs = new ArrayList<>();
        for (String s : raw.substring("/api/v4/".length()).split("/")) if (!s.isEmpty()) segs.add(decode(s));
        Map<String, String> query = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                query.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
            }
        }
        JsonNode body;
        try {
            body = in.length == 0 ? JSON.createObjectNode() : JSON.readTree(in);
        } catch (IOException e) {
            throw new ApiError(400, msg("400 Bad request"));
        }
        synchronized (this) {
            return route(ex.getRequestMethod().toUpperCase(Locale.ROOT), segs, query, body, user);
        }
    }

    private Reply route(String m, List<String> s, Map<String, String> q, JsonNode b, String user) throws Exception {
        int n = s.size();
        if (n == 1 && s.get(0).equals("search") && m.equals("GET")) return search(q);
        if (n == 0 || !s.get(0).equals("projects")) throw notFound("404 Not Found");
        if (n == 1) {
            if (m.equals("POST")) return createProject(b, user);
            throw notFound("404 Not Found");
        }
        Project p = project(s.get(1));
        if (n == 2) {
            if (m.equals("GET")) return json(200, projectJson(p));
            if (m.equals("DELETE")) {
                // The project is dropped at once here. GitLab answers the same 202 but deletes in
                // the background.
                projects.remove(p.id);
                p.repo.close();
                return json(202, msg("202 Accepted"));
            }
            throw notFound("404 Not Found");
        }
        String section = s.get(2);
        String rest = n > 4 ? String.join("/", s.subList(4, n)) : null; // branch/tag names may hold '/'
        if (section.equals("repository") && n >= 4) {
            switch (s.get(3)) {
                case "branches":
                    // Query filters such as search are ignored here; only page and per_page apply,
                    // while GitLab filters branches by search.
                    if (rest == null && m.equals("GET")) return paged(branchList(p), q);
                    if (rest == null && m.equals("POST")) return createBranch(p, b);
                    if (rest != null && m.equals("GET")) return json(200, branchJson(p, rest, existingBranch(p, rest)));
                    if (rest != null && m.equals("DELETE")) return deleteBranch(p, rest);
                    break;
                case "merged_branches":
                    if (rest == null && m.equals("DELETE")) return deleteMergedBranches(p);
                    break;
                case "commits":
                    if (rest == null && m.equals("POST")) return createCommit(p, b, user);
                    break;
                case "archive.zip":
                    if (rest == null && m.equals("GET")) return archive(p, q.get("sha"));
                    break;
                case "tags":
                    if (rest == null && m.equals("GET")) return json(200, tagList(p));
                    if (rest == null && m.equals("POST")) return createTag(p, b, user);
                    if (rest != null && m.equals("DELETE")) return deleteTag(p, rest);
                    break;
                default:
                    break;
            }
        } else if (section.equals("merge_requests")) {
            if (n == 3 && m.equals("GET")) return listMrs(p, q);
            if (n == 3 && m.equals("POST")) return createMr(p, b);
            if (n >= 4) {
                Mr mr = mr(p, s.get(3));
                if (n == 4 && m.equals("GET")) return json(200, mrJson(p, mr));
                if (n == 4 && m.equals("DELETE")) {
                    p.mrs.remove(mr);
                    return json(204, null);
                }
                if (n == 5 && s.get(4).equals("merge") && m.equals("PUT")) return mergeMr(p, mr, b, user);
            }
        } else if (section.equals("deploy_keys")) {
            if (n == 3 && m.equals("GET")) return paged(p.keys.stream().map(GitLabStandIn::keyJson).collect(Collectors.toList()), q);
            if (n == 3 && m.equals("POST")) return createKey(p, b);
            if (n == 4) {
                DeployKey k = p.keys.stream().filter(x -> String.valueOf(x.id).equals(s.get(3))).findFirst()
                        .orElseThrow(() -> notFound("404 Deploy Key Not Found"));
                if (m.equals("GET")) return json(200, keyJson(k));
                if (m.equals("DELETE")) {
                    p.keys.remove(k);
                    return json(204, null);
                }
            }
        }
        throw notFound("404 Not Found");
    }

    // ---------------------------------------------------------------- projects

    private Reply createProject(JsonNode b, String user) throws IOException {
        String name = text(b, "name", null);
        if (name == null) throw bad("name is missing");
        // The path here is always the caller's user name plus the given name, used as is. GitLab
        // reads path and namespace_id from the body and otherwise derives a lower-case, dashed
        // path from the name.
        String path = user + "/" + name;
        if (projects.values().stream().anyMatch(p -> p.path.equalsIgnoreCase(path))) {
            List<String> taken = List.of("has already been taken");
            throw new ApiError(400, map("message", map("name", taken, "path", taken)));
        }
        Project p = new Project(nextProjectId++, name, path, text(b, "default_branch", "main"));
        if (bool(b, "initialize_with_readme")) {
            ObjectId tree = writeTree(p.repo, null, Map.of("README.md", ("# " + name + "\n").getBytes(StandardCharsets.UTF_8)));
            PersonIdent me = ident(user, null, null);
            setRef(p.repo, Constants.R_HEADS + p.defaultBranch, commit(p.repo, tree, me, me, "Initial commit"));
        }
        projects.put(p.id, p);
        return json(201, projectJson(p));
    }

    private Reply search(Map<String, String> q) {
        if (!"projects".equals(q.get("scope"))) throw bad("scope does not have a valid value");
        // A missing search term matches every project here, and only the path is compared. GitLab
        // rejects a search without a term with a 400.
        String term = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        return json(200, projects.values().stream().filter(p -> p.path.toLowerCase(Locale.ROOT).contains(term))
                .map(this::projectJson).collect(Collectors.toList()));
    }

    private Project project(String idOrPath) {
        Project p = idOrPath.matches("\\d{1,9}") ? projects.get(Integer.parseInt(idOrPath))
                : projects.values().stream().filter(x -> x.path.equalsIgnoreCase(idOrPath)).findFirst().orElse(null);
        if (p == null) throw notFound("404 Project Not Found");
        return p;
    }

    private Map<String, Object> projectJson(Project p) {
        return map("id", p.id, "name", p.name, "path_with_namespace", p.path, "default_branch", p.defaultBranch,
                "http_url_to_repo", baseUrl() + "/" + p.path + ".git",
                "ssh_url_to_repo", "ssh://git@127.0.0.1/" + p.path + ".git");
    }

    // ---------------------------------------------------------------- branches

    private List<Object> branchList(Project p) throws IOException {
        List<Object> out = new ArrayList<>();
        List<Ref> refs = new ArrayList<>(p.repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS));
        refs.sort(Comparator.comparing(Ref::getName));
        for (Ref r : refs) out.add(branchJson(p, r.getName().substring(Constants.R_HEADS.length()), r.getObjectId()));
        return out;
    }

    private Map<String, Object> branchJson(Project p, String name, ObjectId head) throws IOException {
        try (RevWalk rw = new RevWalk(p.repo)) {
            RevCommit c = rw.parseCommit(head);
            boolean isDefault = name.equals(p.defaultBranch);
            ObjectId def = branchHead(p, p.defaultBranch);
            boolean merged = !isDefault && def != null && rw.isMergedInto(c, rw.parseCommit(def));
            // Protection and push flags are fixed here: only the default branch counts as
            // protected, developers can never push or merge, and can_push is always true. GitLab
            // derives these from protection rules and the caller's access.
            return map("name", name, "merged", merged, "protected", isDefault, "default", isDefault,
                    "developers_can_push", false, "developers_can_merge", false, "can_push", true,
                    "web_url", baseUrl() + "/" + p.path + "/-/tree/" + name, "commit", commitJson(c));
        }
    }

    private Reply createBranch(Project p, JsonNode b) throws IOException {
        String name = text(b, "branch", null);
        if (name == null) throw bad("branch is missing");
        String ref = text(b, "ref", "");
        if (!Repository.isValidRefName(Constants.R_HEADS + name)) throw bad("Branch name is invalid");
        if (branchHead(p, name) != null) throw bad("Branch already exists");
        ObjectId target = resolve(p, ref);
        if (target == null) throw bad("Invalid reference name: " + ref);
        setRef(p.repo, Constants.R_HEADS + name, target);
        return json(201, branchJson(p, name, target));
    }

    private Reply deleteBranch(Project p, String name) throws IOException {
        existingBranch(p, name);
        if (name.equals(p.defaultBranch)) throw bad("The default branch cannot be deleted");
        deleteRef(p.repo, Constants.R_HEADS + name);
        return json(204, null);
    }

    private Reply deleteMergedBranches(Project p) throws IOException {
        // Branches are deleted at once here, and only the default branch is spared. GitLab runs
        // this in the background and also spares every protected branch.
        ObjectId def = branchHead(p, p.defaultBranch);
        if (def != null) {
            for (Ref r : p.repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
                String name = r.getName().substring(Constants.R_HEADS.length());
                if (!name.equals(p.defaultBranch) && isAncestor(p, r.getObjectId(), def)) deleteRef(p.repo, r.getName());
            }
        }
        return json(202, msg("202 Accepted"));
    }

    private ObjectId existingBranch(Project p, String name) throws IOException {
        ObjectId id = branchHead(p, name);
        if (id == null) throw notFound("404 Branch Not Found");
        return id;
    }

    // ---------------------------------------------------------------- commits, archive

    private Reply createCommit(Project p, JsonNode b, String user) throws IOException {
        String branch = text(b, "branch", null);
        if (branch == null) throw bad("branch is missing");
        String message = text(b, "commit_message", null);
        if (message == null) throw bad("commit_message is missing");
        ObjectId parent = branchHead(p, branch);
        boolean empty = p.repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS).isEmpty();
        if (parent == null) {
            if (!Repository.isValidRefName(Constants.R_HEADS + branch)) throw bad("Branch name is invalid");
            // Only start_branch seeds a new branch here; GitLab's start_sha is not read.
            String start = text(b, "start_branch", null);
            if (!empty) {
                parent = start == null ? null : branchHead(p, start);
                if (parent == null) throw bad("You can only create or edit files when you are on a branch");
            }
        }
        RevCommit parentCommit = parent == null ? null : parse(p.repo, parent);
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonNode actions = b.get("actions");
        if (actions == null || !actions.isArray() || actions.isEmpty()) throw bad("actions is missing");
        try (ObjectReader reader = p.repo.newObjectReader()) {
            for (JsonNode a : actions) {
                String action = text(a, "action", "");
                // Only the create action is accepted here. GitLab also supports update, delete,
                // move and chmod.
                if (!action.equals("create")) throw bad("Unsupported action: " + action);
                String path = text(a, "file_path", null);
                if (path == null) throw bad("file_path is missing");
                if (files.containsKey(path)
                        || (parentCommit != null && TreeWalk.forPath(reader, path, parentCommit.getTree()) != null)) {
                    throw bad("A file with this name already exists");
                }
                String content = text(a, "content", "");
                files.put(path, "base64".equals(text(a, "encoding", "text"))
                        ? Base64.getMimeDecoder().decode(content) : content.getBytes(StandardCharsets.UTF_8));
            }
        }
        ObjectId tree = writeTree(p.repo, parentCommit == null ? null : parentCommit.getTree(), files);
        PersonIdent author = ident(user, text(b, "author_name", null), text(b, "author_email", null));
        ObjectId id = parent == null ? commit(p.repo, tree, author, ident(user, null, null), message)
                : commit(p.repo, tree, author, ident(user, null, null), message, parent);
        setRef(p.repo, Constants.R_HEADS + branch, id);
        if (empty && branchHead(p, p.defaultBranch) == null) p.defaultBranch = branch; // first push sets the default
        return json(201, commitJson(parse(p.repo, id)));
    }

    private Reply archive(Project p, String sha) throws IOException {
        ObjectId id = resolve(p, sha == null || sha.isEmpty() ? p.defaultBranch : sha);
        if (id == null) throw notFound("404 File Not Found");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); ObjectReader reader = p.repo.newObjectReader();
             TreeWalk tw = new TreeWalk(reader)) {
            tw.addTree(parse(p.repo, id).getTree());
            tw.setRecursive(true);
            while (tw.next()) {
                if (tw.getFileMode(0) == FileMode.GITLINK) continue;
                // Entries are written at the archive root, and only the sha parameter is read.
                // GitLab puts all entries under one top-level folder and also honours a path
                // parameter.
                zip.putNextEntry(new ZipEntry(tw.getPathString()));
                reader.open(tw.getObjectId(0)).copyTo(zip);
                zip.closeEntry();
            }
        }
        return new Reply(200, bytes.toByteArray(), "application/zip", Map.of());
    }

    private static Map<String, Object> commitJson(RevCommit c) {
        PersonIdent a = c.getAuthorIdent(), cm = c.getCommitterIdent();
        String message = c.getFullMessage();
        List<String> parents = new ArrayList<>();
        for (RevCommit parent : c.getParents()) parents.add(parent.name());
        return map("id", c.name(), "short_id", c.name().substring(0, 8), "title", message.split("\n", 2)[0],
                "message", message, "author_name", a.getName(), "author_email", a.getEmailAddress(),
                "authored_date", date(a.getWhen()), "committer_name", cm.getName(),
                "committer_email", cm.getEmailAddress(), "committed_date", date(cm.getWhen()), "parent_ids", parents);
    }

    // ---------------------------------------------------------------- tags

    private List<Object> tagList(Project p) throws IOException {
        // Tags come back as one unpaged list with no search filter, while GitLab paginates and
        // filters them.
        List<Object> out = new ArrayList<>();
        List<Ref> refs = new ArrayList<>(p.repo.getRefDatabase().getRefsByPrefix(Constants.R_TAGS));
        refs.sort(Comparator.comparing(Ref::getName));
        for (Ref r : refs) out.add(tagJson(p, r.getName().substring(Constants.R_TAGS.length()), r.getObjectId()));
        return out;
    }

    private Map<String, Object> tagJson(Project p, String name, ObjectId id) throws IOException {
        try (RevWalk rw = new RevWalk(p.repo)) {
            RevObject o = rw.parseAny(id);
            String message = o instanceof RevTag t ? t.getFullMessage() : "";
            // protected is always false and release always null here, whatever GitLab would hold
            // for the tag.
            return map("name", name, "message", message, "target", o.name(), "commit", commitJson(rw.parseCommit(id)),
                    "protected", false, "release", null);
        }
    }

    private Reply createTag(Project p, JsonNode b, String user) throws IOException {
        String name = text(b, "tag_name", null);
        if (name == null) throw bad("tag_name is missing");
        if (!Repository.isValidRefName(Constants.R_TAGS + name)) throw bad("Tag name invalid");
        if (p.repo.exactRef(Constants.R_TAGS + name) != null) throw bad("Tag " + name + " already exists");
        String ref = text(b, "ref", "");
        ObjectId target = resolve(p, ref);
        if (target == null) throw bad("Target " + ref + " is invalid");
        String message = text(b, "message", null);
        ObjectId id = target;
        if (message != null) {
            TagBuilder tb = new TagBuilder();
            tb.setObjectId(target, Constants.OBJ_COMMIT);
            tb.setTag(name);
            tb.setTagger(ident(user, null, null));
            tb.setMessage(message);
            try (ObjectInserter ins = p.repo.newObjectInserter()) {
                id = ins.insert(tb);
                ins.flush();
            }
        }
        setRef(p.repo, Constants.R_TAGS + name, id);
        return json(201, tagJson(p, name, id));
    }

    private Reply deleteTag(Project p, String name) throws IOException {
        if (p.repo.exactRef(Constants.R_TAGS + name) == null) throw notFound("404 Tag Not Found");
        deleteRef(p.repo, Constants.R_TAGS + name);
        return json(204, null);
    }

    // ---------------------------------------------------------------- merge requests

    private Reply listMrs(Project p, Map<String, String> q) throws IOException {
        String state = q.getOrDefault("state", "all");
        List<Object> out = new ArrayList<>();
        // The list is not paginated here, and only the source_branch, target_branch and state
        // filters apply.
        for (int i = p.mrs.size() - 1; i >= 0; i--) { // newest first, like GitLab
            Mr mr = p.mrs.get(i);
            if (q.containsKey("source_branch") && !q.get("source_branch").equals(mr.source)) continue;
            if (q.containsKey("target_branch") && !q.get("target_branch").equals(mr.target)) continue;
            if (!state.equals("all") && !state.equals(mr.state)) continue;
            out.add(mrJson(p, mr));
        }
        return json(200, out);
    }

    private Reply createMr(Project p, JsonNode b) throws IOException {
        String source = text(b, "source_branch", null), target = text(b, "target_branch", null);
        String title = text(b, "title", null);
        if (source == null || target == null || title == null) throw bad("source_branch, target_branch and title are required");
        existingBranch(p, source);
        existingBranch(p, target);
        if (p.mrs.stream().anyMatch(x -> x.state.equals("opened") && x.source.equals(source) && x.target.equals(target))) {
            throw new ApiError(409, map("message", List.of("Another open merge request already exists for this source branch")));
        }
        Mr mr = new Mr();
        mr.id = nextMrId++;
        mr.iid = p.nextIid++;
        mr.title = title;
        mr.source = source;
        mr.target = target;
        p.mrs.add(mr);
        return json(201, mrJson(p, mr));
    }

    private Mr mr(Project p, String iid) {
        return p.mrs.stream().filter(x -> String.valueOf(x.iid).equals(iid)).findFirst()
                .orElseThrow(() -> notFound("404 Not found"));
    }

    private Map<String, Object> mrJson(Project p, Mr mr) throws IOException {
        String status = mr.mergeStatus;
        Map<String, Object> refs = mr.diffRefs;
        if (!mr.state.equals("merged")) {
            ObjectId src = branchHead(p, mr.source), tgt = branchHead(p, mr.target);
            refs = diffRefs(p, src, tgt);
            // The merge status is recomputed by a real merge on every read, so it is never
            // checking or unchecked as GitLab's asynchronous check can answer.
            status = src != null && tgt != null && mergeTree(p, tgt, src) != null ? "can_be_merged" : "cannot_be_merged";
        }
        return map("id", mr.id, "iid", mr.iid, "title", mr.title, "source_branch", mr.source,
                "target_branch", mr.target, "state", mr.state, "merge_status", status, "diff_refs", refs);
    }

    private Map<String, Object> diffRefs(Project p, ObjectId src, ObjectId tgt) throws IOException {
        ObjectId base = src != null && tgt != null ? mergeBase(p, src, tgt) : null;
        return map("base_sha", base == null ? null : base.name(), "head_sha", src == null ? null : src.name(),
                "start_sha", tgt == null ? null : tgt.name());
    }

    private Reply mergeMr(Project p, Mr mr, JsonNode b, String user) throws IOException {
        if (!mr.state.equals("opened")) throw new ApiError(405, msg("405 Method Not Allowed"));
        ObjectId src = branchHead(p, mr.source), tgt = branchHead(p, mr.target);
        ObjectId tree = src == null || tgt == null || isAncestor(p, src, tgt) ? null : mergeTree(p, tgt, src);
        if (tree == null) throw new ApiError(406, msg("Branch cannot be merged"));
        Map<String, Object> refs = diffRefs(p, src, tgt);
        PersonIdent me = ident(user, null, null);
        ObjectId second = src;
        if (bool(b, "squash")) {
            ObjectId base = mergeBase(p, src, tgt);
            String message = text(b, "squash_commit_message", mr.title);
            ObjectId srcTree = parse(p.repo, src).getTree();
            second = base == null ? commit(p.repo, srcTree, me, me, message) : commit(p.repo, srcTree, me, me, message, base);
        }
        String message = text(b, "merge_commit_message", "Merge branch '" + mr.source + "' into '" + mr.target + "'");
        setRef(p.repo, Constants.R_HEADS + mr.target, commit(p.repo, tree, me, me, message, tgt, second));
        if (bool(b, "should_remove_source_branch") && !mr.source.equals(p.defaultBranch)) {
            deleteRef(p.repo, Constants.R_HEADS + mr.source);
        }
        mr.state = "merged";
        mr.mergeStatus = "can_be_merged";
        mr.diffRefs = refs;
        return json(200, mrJson(p, mr));
    }

    // ---------------------------------------------------------------- deploy keys

    private Reply createKey(Project p, JsonNode b) {
        String key = text(b, "key", null);
        String fingerprint = fingerprint(key);
        if (fingerprint == null) throw new ApiError(400, map("message", map("key", List.of("is invalid"))));
        if (p.keys.stream().anyMatch(k -> k.fingerprint.equals(fingerprint))) {
            throw new ApiError(400, map("message", map("fingerprint", List.of("has already been taken"))));
        }
        DeployKey k = new DeployKey();
        k.id = nextKeyId++;
        // A missing title is accepted and stored as null here, although GitLab requires a title
        // for a deploy key.
        k.title = text(b, "title", null);
        k.key = key.trim();
        k.fingerprint = fingerprint;
        k.createdAt = ISO.format(Instant.now());
        k.canPush = bool(b, "can_push");
        p.keys.add(k);
        return json(201, keyJson(k));
    }

    /** The key blob when the text is "<type> <base64> [comment]" and the blob starts with <type>; else null. */
    private static String fingerprint(String key) {
        if (key == null) return null;
        String[] parts = key.trim().split("\\s+");
        if (parts.length < 2) return null;
        try {
            ByteBuffer blob = ByteBuffer.wrap(Base64.getDecoder().decode(parts[1]));
            int len = blob.getInt();
            if (len < 0 || len > blob.remaining()) return null;
            byte[] type = new byte[len];
            blob.get(type);
            return new String(type, StandardCharsets.US_ASCII).equals(parts[0]) ? parts[1] : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> keyJson(DeployKey k) {
        // The answer has no fingerprint or expires_at fields, which GitLab's deploy-key answers
        // carry.
        return map("id", k.id, "title", k.title, "key", k.key, "created_at", k.createdAt, "can_push", k.canPush);
    }

    // ---------------------------------------------------------------- git helpers

    private static ObjectId branchHead(Project p, String name) throws IOException {
        Ref r = p.repo.exactRef(Constants.R_HEADS + name);
        return r == null ? null : r.getObjectId();
    }

    /** The commit a branch, tag or (abbreviated) sha names, or null. */
    private static ObjectId resolve(Project p, String ref) {
        if (ref == null || ref.isEmpty()) return null;
        try (RevWalk rw = new RevWalk(p.repo)) {
            Ref r = p.repo.exactRef(Constants.R_HEADS + ref);
            if (r == null) r = p.repo.exactRef(Constants.R_TAGS + ref);
            ObjectId id = r != null ? r.getObjectId() : p.repo.resolve(ref);
            return id == null ? null : rw.parseCommit(id).copy();
        } catch (Exception e) {
            return null;
        }
    }

    private static RevCommit parse(Repository repo, ObjectId id) throws IOException {
        try (RevWalk rw = new RevWalk(repo)) {
            return rw.parseCommit(id);
        }
    }

    private static boolean isAncestor(Project p, ObjectId ancestor, ObjectId tip) throws IOException {
        try (RevWalk rw = new RevWalk(p.repo)) {
            return rw.isMergedInto(rw.parseCommit(ancestor), rw.parseCommit(tip));
        }
    }

    private static ObjectId mergeBase(Project p, ObjectId a, ObjectId b) throws IOException {
        try (RevWalk rw = new RevWalk(p.repo)) {
            rw.setRevFilter(RevFilter.MERGE_BASE);
            rw.markStart(rw.parseCommit(a));
            rw.markStart(rw.parseCommit(b));
            RevCommit base = rw.next();
            return base == null ? null : base.copy();
        }
    }

    /** Tree of an in-core merge of source into target, or null on conflicts. */
    private static ObjectId mergeTree(Project p, ObjectId target, ObjectId source) {
        try {
            Merger merger = MergeStrategy.RECURSIVE.newMerger(p.repo, true);
            return merger.merge(target, source) ? merger.getResultTreeId().copy() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static ObjectId writeTree(Repository repo, ObjectId baseTree, Map<String, byte[]> files) throws IOException {
        DirCache dc = DirCache.newInCore();
        try (ObjectInserter ins = repo.newObjectInserter(); ObjectReader reader = repo.newObjectReader()) {
            if (baseTree != null) {
                DirCacheBuilder builder = dc.builder();
                builder.addTree(new byte[0], DirCacheEntry.STAGE_0, reader, baseTree);
                builder.finish();
            }
            DirCacheEditor editor = dc.editor();
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ObjectId blob = ins.insert(Constants.OBJ_BLOB, f.getValue());
                editor.add(new DirCacheEditor.PathEdit(f.getKey()) {
                    @Override
                    public void apply(DirCacheEntry ent) {
                        ent.setFileMode(FileMode.REGULAR_FILE);
                        ent.setObjectId(blob);
                    }
                });
            }
            editor.finish();
            ObjectId tree = dc.writeTree(ins);
            ins.flush();
            return tree;
        }
    }

    private static ObjectId commit(Repository repo, ObjectId tree, PersonIdent author, PersonIdent committer,
                                   String message, ObjectId... parents) throws IOException {
        CommitBuilder cb = new CommitBuilder();
        cb.setTreeId(tree);
        cb.setParentIds(parents);
        cb.setAuthor(author);
        cb.setCommitter(committer);
        cb.setMessage(message);
        try (ObjectInserter ins = repo.newObjectInserter()) {
            ObjectId id = ins.insert(cb);
            ins.flush();
            return id;
        }
    }

    private static final Set<RefUpdate.Result> OK = EnumSet.of(RefUpdate.Result.NEW, RefUpdate.Result.FORCED,
            RefUpdate.Result.FAST_FORWARD, RefUpdate.Result.NO_CHANGE);

    private static void setRef(Repository repo, String name, ObjectId id) throws IOException {
        RefUpdate ru = repo.updateRef(name);
        ru.setNewObjectId(id);
        RefUpdate.Result r = ru.forceUpdate();
        if (!OK.contains(r)) throw new IOException("update of " + name + " failed: " + r);
    }

    private static void deleteRef(Repository repo, String name) throws IOException {
        RefUpdate ru = repo.updateRef(name);
        ru.setForceUpdate(true);
        RefUpdate.Result r = ru.delete();
        if (!OK.contains(r)) throw new IOException("delete of " + name + " failed: " + r);
    }

    private static PersonIdent ident(String user, String name, String email) {
        return new PersonIdent(name != null ? name : user, email != null ? email : user + "@example.com");
    }

    // ---------------------------------------------------------------- small helpers

    private Reply paged(List<Object> all, Map<String, String> q) {
        int per = intParam(q.get("per_page"), 20);
        per = per < 1 ? 20 : Math.min(per, 100);
        int page = Math.max(1, intParam(q.get("page"), 1));
        int total = all.size();
        int from = (int) Math.min(total, (long) (page - 1) * per);
        // Only X-Page, X-Total-Pages, X-Per-Page and X-Total are sent. GitLab also sends
        // X-Next-Page, X-Prev-Page and a Link header.
        Map<String, String> headers = Map.of("X-Page", String.valueOf(page),
                "X-Total-Pages", String.valueOf(Math.max(1, (total + per - 1) / per)),
                "X-Per-Page", String.valueOf(per), "X-Total", String.valueOf(total));
        return new Reply(200, all.subList(from, Math.min(total, from + per)), JSON_TYPE, headers);
    }

    private static int intParam(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A text field; absent, null or empty gives dflt. */
    private static String text(JsonNode b, String field, String dflt) {
        JsonNode v = b == null ? null : b.get(field);
        return v == null || v.isNull() || v.asText().isEmpty() ? dflt : v.asText();
    }

    private static boolean bool(JsonNode b, String field) {
        JsonNode v = b.get(field);
        return v != null && (v.isBoolean() ? v.booleanValue() : "true".equalsIgnoreCase(v.asText()));
    }

    /**
     * This applies to query strings too, where GitLab reads a '+' as a space.
     */
    private static String decode(String s) { // percent-decoding only: '+' stays a plus
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String date(Date d) {
        return ISO.format(d.toInstant());
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, body, JSON_TYPE, Map.of());
    }

    private static Map<String, Object> msg(String message) {
        return map("message", message);
    }

    private static ApiError bad(String message) {
        return new ApiError(400, msg(message));
    }

    private static ApiError notFound(String message) {
        return new ApiError(404, msg(message));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
