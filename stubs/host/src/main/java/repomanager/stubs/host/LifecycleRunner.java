// Stand-in for the server's lifecycle: calls the beans' @Activate methods by @LifecycleGroup, every
// "...-Init" group before every "...-Serve" group, before the web server starts, and their
// @Deactivate methods in the reverse order after it stops. A failing @Activate method fails the start.
package repomanager.stubs.host;

import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
class LifecycleRunner implements SmartLifecycle {

    private static final Logger LOG = LoggerFactory.getLogger(LifecycleRunner.class);

    private final ApplicationContext context;
    private volatile boolean running;

    LifecycleRunner(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public void start() {
        run(Activate.class, Comparator.comparingInt(Step::order));
        running = true;
    }

    @Override
    public void stop() {
        running = false;
        run(Deactivate.class, Comparator.comparingInt(Step::order).reversed());
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Before the web server, which starts in a later phase and stops in an earlier one.
     */
    @Override
    public int getPhase() {
        return 0;
    }

    private void run(Class<? extends Annotation> kind, Comparator<Step> order) {
        List<Step> steps = new ArrayList<>();
        for (String name : context.getBeanDefinitionNames()) {
            Object bean = context.getBean(name);
            ReflectionUtils.doWithMethods(AopUtils.getTargetClass(bean), method -> {
                if (method.isAnnotationPresent(kind)) {
                    LifecycleGroup group = method.getAnnotation(LifecycleGroup.class);
                    steps.add(new Step(bean, method, group == null ? "" : group.value()));
                }
            });
        }
        steps.sort(order);
        for (Step step : steps) {
            LOG.info("{} {}.{} ({})", kind.getSimpleName(), step.bean.getClass().getSimpleName(),
                    step.method.getName(), step.group);
            step.invoke();
        }
    }

    private static final class Step {
        private final Object bean;
        private final Method method;
        private final String group;

        Step(Object bean, Method method, String group) {
            this.bean = bean;
            this.method = method;
            this.group = group;
        }

        int order() {
            return group.endsWith("-Init") ? 0 : group.endsWith("-Serve") ? 1 : 2;
        }

        void invoke() {
            ReflectionUtils.makeAccessible(method);
            try {
                method.invoke(bean);
            } catch (InvocationTargetException e) {
                ReflectionUtils.rethrowRuntimeException(e.getTargetException());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
