/*
 * Declares the springdoc beans that the Knife4j docs page reads: one API group built from the
 * com.callevex.web controllers, and the shared OpenAPI header with title, version and description.
 */
package com.callevex.web.config.knife4j;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;

import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Knife4jConfiguration {

    @Bean
    public GroupedOpenApi coreApi() {
        // Every path matches, so the package scan below is what limits this group to the
        // com.callevex.web controllers.
        String[] paths = {"/**"};
        String[] packagedToMatch = {"com.callevex.web"};
        return GroupedOpenApi.builder().group("系统接口").pathsToMatch(paths)
            .packagesToScan(packagedToMatch).build();
    }

    @Bean
    public OpenAPI openApi() {
        // This metadata belongs to the whole document and is not tied to the group defined above.
        return new OpenAPI()
            .info(
                new Info().title("ApiDocs")
                    .version("1.0")
                    .description("基于Knife4j的接口文档"));

    }
}
