// Stand-in for the host: its application context as ContextHelper and StorageContextHelper hand it
// out. Once the Spring context is refreshed it binds itself there and, like the host, calls init()
// on every ReloadableBean.
package org.artifactory.spring;

import org.artifactory.api.context.ContextHelper;
import org.artifactory.common.home.ArtifactoryHome;
import org.artifactory.storage.spring.ArtifactoryStorageContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class HostContext implements ArtifactoryStorageContext, ApplicationListener<ContextRefreshedEvent> {
    private ApplicationContext applicationContext;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        applicationContext = event.getApplicationContext();
        ContextHelper.bind(this);
        applicationContext.getBeansOfType(ReloadableBean.class).values().forEach(ReloadableBean::init);
    }

    @Override
    public <T> T beanForType(Class<T> type) {
        return applicationContext.getBean(type);
    }

    @Override
    public ArtifactoryHome getArtifactoryHome() {
        return ArtifactoryHome.get();
    }
}
