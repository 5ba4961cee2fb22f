// Stand-in for the server's web application container: registers every WebApp bean by its
// WebAppInfo and records the start and stop events the applications publish.
package repomanager.stubs.host;

import com.e1c.g5rt.server.http.server.webapps.WebApp;
import com.e1c.g5rt.server.http.server.webapps.WebAppInfo;
import com.e1c.g5rt.server.http.server.webapps.WebAppStartedEvent;
import com.e1c.g5rt.server.http.server.webapps.WebAppStoppedEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class WebAppRegistry {

    private static final Logger LOG = LoggerFactory.getLogger(WebAppRegistry.class);

    private final Map<String, WebAppInfo> registered = new ConcurrentHashMap<>();
    private final Set<String> started = ConcurrentHashMap.newKeySet();

    WebAppRegistry(List<WebApp> webApps) {
        for (WebApp webApp : webApps) {
            WebAppInfo info = webApp.getWebAppInfo();
            registered.put(info.getAppId(), info);
            LOG.info("Web application registered: {}", info);
        }
    }

    @EventListener
    void onStarted(WebAppStartedEvent event) {
        started.add(event.getAppId());
        LOG.info("Web application {} started", event.getAppId());
    }

    @EventListener
    void onStopped(WebAppStoppedEvent event) {
        started.remove(event.getAppId());
        LOG.info("Web application {} stopped", event.getAppId());
    }

    public Map<String, WebAppInfo> getRegistered() {
        return Map.copyOf(registered);
    }

    public boolean isStarted(String appId) {
        return started.contains(appId);
    }
}
