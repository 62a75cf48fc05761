/*
 * Does the host's part and no more: the vCenter web client's extender creates the bundle's services
 * from META-INF/spring/bundle-context.xml and hands them to the plug-in's screens. Here the services
 * are created the same way with Spring, the one method named by the first argument is called with
 * the arguments that follow, and its result, or the exception it throws, is printed as JSON.
 */
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Host
{
	public static void main(String[] args) throws Exception
	{
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("META-INF/spring/bundle-context.xml");
		Object[] arguments = Arrays.copyOfRange(args, 1, args.length);
		for (String name : context.getBeanDefinitionNames())
		{
			Object service = context.getBean(name);
			for (Class<?> type : service.getClass().getInterfaces())
			{
				for (Method method : type.getMethods())
				{
					if (method.getName().equals(args[0]) && method.getParameterCount() == arguments.length)
					{
						Object result;
						try
						{
							result = method.invoke(service, arguments);
						}
						catch (InvocationTargetException e)
						{
							result = e.getCause().toString();
						}
						System.out.println(new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(result));
						return;
					}
				}
			}
		}
		System.out.println("No service method " + args[0] + " with " + arguments.length + " arguments");
	}
}
