/*
 * Turns an exception into an error Result by asking an ordered list of resolvers. addResolver puts
 * each new resolver at the front, so with the three defaults the order is SQL, then auth, then the
 * common resolver, which accepts anything and ends the search. Each resolver starts from
 * Result.ERROR with the exception message and then overrides the message, and sometimes the code,
 * by exception type. The list is a public static shared by every caller of resolveException.
 */
package com.callevex.web.core.advice;

import cn.dev33.satoken.exception.DisableServiceException;
import cn.dev33.satoken.exception.NotLoginException;
import cn.dev33.satoken.exception.NotPermissionException;
import cn.dev33.satoken.exception.NotRoleException;
import cn.dev33.satoken.exception.SaTokenException;

import com.callevex.web.core.pojo.Result;
import com.callevex.web.core.util.ServletContextUtil;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.convert.ConvertUtil;
import org.dromara.hutool.core.exception.ExceptionUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.servlet.NoHandlerFoundException;

@Slf4j
public class GlobalExceptionResolver {

    /**
     * 异常解析器列表
     */
    public static List<ExceptionResolver> resolverList = new ArrayList<>();

    /**
     * 全局解析器,注意,后添加的解析器先被调用
     */
    static {
        // Registered first so it ends up last; as a catch-all placed earlier it would hide the SQL
        // and auth resolvers.
        addResolver(new CommonExceptionResolver());
        addResolver(new AuthExceptionResolver());
        addResolver(new SQLExceptionResolver());
    }

    public static void addResolver(ExceptionResolver exceptionResolver) {
        // Inserting at index 0 lets a resolver added later take precedence for any exception it
        // supports.
        resolverList.add(0,exceptionResolver);
    }

    public static Result resolveException(Throwable e) {
        ExceptionResolver exceptionResolver = CollUtil.getFirst(resolverList, resolver -> resolver.support(e));
        if(exceptionResolver != null) {
            return exceptionResolver.resolveMessage(e);
        }
        // Reached only when no resolver in the list supports e; with the default list the common
        // resolver always matches.
        log.info("未匹配到异常解析器,返回原生异常信息");
        return Result.ERROR(e.getMessage());
    }

    /**
     * 异常解析器
     */
    public interface ExceptionResolver {

        boolean support(Throwable e);

        /**
         * 处理异常
         *
         * @param t         异常
         * @return 处理结果
         */
        Result resolveMessage(Throwable t);
    }

    /**
     * 身份认证异常解析器
     */
    public static class AuthExceptionResolver implements ExceptionResolver {

        /**
         * Any SaTokenException subclass matches, because isAssignableFrom tests the thrown class
         * against SaTokenException.
         */
        private static Class[] supports = new Class[]{
                SaTokenException.class
        };

        @Override
        public boolean support(Throwable e) {
            return Arrays.stream(supports).anyMatch(clz -> clz.isAssignableFrom(e.getClass()));
        }

        /**
         * 解析异常信息
         *
         * @param t 异常信息
         * @return 解析后的异常结果
         *
         * 该方法根据不同的异常类型解析出相应的错误信息，并生成标准化的错误结果对象
         */
        @Override
        public Result resolveMessage(Throwable t) {
            // Starts with the raw message and code; Sa-Token exceptions not listed below keep
            // them.
            Result result = Result.ERROR(t.getMessage());
            if (t instanceof NotLoginException) {
                // Any not-logged-in case gives 401 with one fixed session-expired message,
                // whatever the token problem was.
                result.setMsg("会话过期,请重新登录");
                result.setCode(401);
            } else if (t instanceof NotRoleException notRoleException) {
                // The message names the missing role and the servlet path of the current request,
                // e.g. role admin on /api/user.
                result.setMsg(StrUtil.format("权限不足:缺少角色[{}],地址:{}", notRoleException.getRole(), ServletContextUtil.getRequest().getServletPath()));
                result.setCode(403);
            } else if (t instanceof NotPermissionException notPermissionException) {
                result.setMsg(StrUtil.format("权限不足：缺少权限[{}],地址:{}", notPermissionException.getPermission(), ServletContextUtil.getRequest().getServletPath()));
                result.setCode(403);
            } else if (t instanceof DisableServiceException disableServiceException) {
                // Disabled accounts report the remaining ban seconds from getDisableTime, with
                // code 403.
                result.setMsg("账号冻结：" + disableServiceException.getDisableTime() + "秒后解封").setCode(403);
            }
            return result;
        }
    }

    /**
     * SQL异常解析器
     */
    public static class SQLExceptionResolver implements ExceptionResolver {


        /**
         * Matching is on the thrown class itself, so an SQLException wrapped in another exception
         * is not caught here and falls to the common resolver, which unwraps the root cause.
         */
        private static Class[] supports = new Class[]{
                SQLException.class,
                BadSqlGrammarException.class
        };

        @Override
        public boolean support(Throwable e) {
            return Arrays.stream(supports).anyMatch(clz -> clz.isAssignableFrom(e.getClass()));
        }

        @Override
        public Result resolveMessage(Throwable t) {
            Result result = Result.ERROR(t.getMessage());
            if (t instanceof SQLException sqlException) {
                // Only the SQL state reaches the message, not the driver's text.
                result.setMsg("SQL异常:"+sqlException.getSQLState());
            } else if (t instanceof BadSqlGrammarException badSqlGrammarException) {
                result.setMsg("SQL语法异常:"+badSqlGrammarException.getSQLException().getMessage());
            }
            return result;
        }
    }

    /**
     * 通用异常解析器<br>
     * 该类用于解析和处理通用异常，将异常信息转换为结构化的结果对象
     * 子类可以通过实现ExceptionResolver接口或者替换该类来支持自定义异常解析
     */
    public static class CommonExceptionResolver implements ExceptionResolver {
        /**
         * 判断是否支持解析当前异常
         * @param e 要解析的异常对象
         * @return 总是返回true，表示该解析器支持所有类型的异常
         */
        @Override
        public boolean support(Throwable e) {
            // Accepts every throwable, so it always ends the search when placed last.
            return true;
        }

        /**
         * 解析异常信息并返回结构化的结果对象
         * @param throwable 待解析的异常对象
         * @return 返回包含异常信息的结果对象，包括错误消息和状态码
         */
        @Override
        public Result resolveMessage(Throwable throwable) {
            // 获取异常的根源
            Throwable t = ExceptionUtil.getRootCause(throwable);
            // The Result is built from the root cause, so a wrapping exception's own message is
            // discarded.
            Result result = Result.ERROR(t.getMessage());
            String message = t.getMessage();
            // Checks run from specific to general, and the order matters where types overlap:
            // NumberFormatException extends IllegalArgumentException, so it is tested first to get
            // its prefix.
            if (t instanceof NullPointerException) {
                // A null pointer's own message is replaced by a fixed text.
                message = "空对象调用";
            } else if (t instanceof NumberFormatException) {
                message = "数字格式化异常:" + t.getMessage();
            } else if (t instanceof ArrayIndexOutOfBoundsException) {
                message = "数组下标越界:" + t.getMessage();
            } else if (t instanceof ArithmeticException) {
                message = "算术逻辑出错:" + t.getMessage();
            } else if (t instanceof ClassCastException) {
                message = "类型转换异常:" + t.getMessage();
            } else if (t instanceof IllegalArgumentException) {
                // 非法参数异常,直接返回异常信息
                message = t.getMessage();
            } else if (t instanceof HttpRequestMethodNotSupportedException e) {
                // 请求类型错误
                message = "不支持的请求方式:" + e.getMethod();
            } else if (t instanceof HttpMediaTypeNotSupportedException e) {
                // 请求内容类型错误
                message = "不支持的请求内容类型:" + ConvertUtil.toStr(e.getContentType());
            } else if (t instanceof ConstraintViolationException e) {
                // 实体类校验异常
                List<String> messageList = e.getConstraintViolations().stream().map(ConstraintViolation::getMessage).collect(Collectors.toList());
                // Joined with commas, e.g. violations 'name empty' and 'age too small' become
                // 'name empty,age too small'.
                message = CollUtil.join(messageList, ",");
                // Validation failures answer 400; branches without setCode keep the code from
                // Result.ERROR.
                result.setCode(400);
            } else if (t instanceof BindException e) {
                //方法参数校验异常
                List<String> messageList = e.getBindingResult().getAllErrors().stream().map(DefaultMessageSourceResolvable::getDefaultMessage).collect(Collectors.toList());
                message = "校验失败:" + CollUtil.join(messageList, ",");
                result.setCode(400);
            } else if (t instanceof NoHandlerFoundException e) {
                message = "请求资源不存在:" + e.getRequestURL();
                // Gives 404 when the root cause is this exception; a direct
                // NoHandlerFoundException is taken first by GlobalControllerAdvice's own handler.
                result.setCode(404);
            }
            // Overwrites the message from Result.ERROR in every case, with null if the root cause
            // carried none.
            result.setMsg(message);
            return result;
        }
    }

}
