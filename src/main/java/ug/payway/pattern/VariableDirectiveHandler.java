/*
 * Treats the directive body as a variable name, writing its value to the output if the resolver
 * knows it.
 */
package ug.payway.pattern;

public class VariableDirectiveHandler implements IDirectiveHandler {
	@Override
	public boolean onDirective(IContext context) {
		if (!context.getResolver().hasVariable(context.getBody()))
			return false;
		
		context.getResolver().resolveVariable(context.getBody(), context.getOutput());
		return true;
	}

}
