/*
 * Parses a field-selection spec such as "id,name,items(code,price)" into a tree in which each
 * CustomDetail lists the selected field names and maps a field to the nested CustomDetail for the
 * group in parentheses after it. A lexer turns the text into identifier, comma, parenthesis and
 * end tokens, each carrying its position, and a recursive-descent parser consumes them, putting
 * back a ')' so that the enclosing level can match it. Errors surface as WSBusinessException with
 * a 1-based position.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CustomDetail {
	public final List<String> selectedFields;
	public final Map<String,CustomDetail> relations;

	private CustomDetail(List<String> selectedFields, Map<String,CustomDetail> relations) {
		this.selectedFields = Collections.unmodifiableList(selectedFields);
		this.relations = Collections.unmodifiableMap(relations);
	}

	/**
	 * Linear, case-insensitive search: "ID" matches a selected "id".
	 */
	public boolean isFieldEnabled(String fieldName) {
		for (String f : selectedFields) {
			if (f.equalsIgnoreCase(fieldName)) {
				return true;
			}
		}
		return false;
	}

	public static CustomDetail parse(String spec) throws WSBusinessException {
		CustomDetailParser parser = new CustomDetailParser(spec);
		CustomDetail detail = parser.parse();
		// A ')' left over at the top level has no group to close.
		CustomDetailToken token = parser.lexer.next();
		if (token.type != CustomDetailTokenType.EOF) {
			throw new CustomDetailBadFormatException(spec, token.position);
		}
		return detail;
	}

	private static final class CustomDetailBadFormatException extends WSBusinessException {
		private CustomDetailBadFormatException(String spec, int position) {
			// The lexer counts positions from 0; the message reports them from 1.
			super("Bad custom detail format: error in '" + spec + "' at position " + (position + 1));
		}
		private CustomDetailBadFormatException(String spec, int position, String expected) {
			super("Bad custom detail format: error in '" + spec + "' at position " + (position + 1) + ", expected " + expected);
		}
	}

	private static final class CustomDetailParser {
		private final String spec;
		private final CustomDetailLexer lexer;

		private CustomDetailParser(String spec) {
			this.spec = spec;
			this.lexer = new CustomDetailLexer(spec);
		}

		/**
		 * Reads an identifier followed by any number of ", identifier" or "( group )". A group
		 * attaches to the identifier read just before it, so "a,b(c)" selects a and b and maps b
		 * to a detail selecting c. A repeated name stays twice in the list, and a second group for
		 * the same name replaces the first in the map. An empty spec fails here, expecting an
		 * identifier.
		 */
		private CustomDetail parse() throws CustomDetailBadFormatException {
			List<String> selectedFields = new ArrayList<>();
			Map<String,CustomDetail> relations = new HashMap<>();
			String identifier = expectIdentifier();
			selectedFields.add(identifier);

			for (CustomDetailToken token = lexer.next(); token.type != CustomDetailTokenType.EOF; token = lexer.next()) {
				if (token.type == CustomDetailTokenType.COMMA) {
					identifier = expectIdentifier();
					selectedFields.add(identifier);
				} else if (token.type == CustomDetailTokenType.LPAREN) {
					relations.put(identifier,parse());
					expectRparen();
				} else if (token.type == CustomDetailTokenType.RPAREN) {
					// Left for the caller: a nested call's expectRparen consumes it, and at the
					// top level parse reports it as an error.
					lexer.putBack(token);
					break;
				} else {
					throw new CustomDetailBadFormatException(spec, token.position);
				}
			}

			return new CustomDetail(selectedFields, relations);
		}

		private String expectIdentifier() throws CustomDetailBadFormatException {
			CustomDetailToken token = lexer.next();
			if (token.type != CustomDetailTokenType.IDENTIFIER) {
				throw new CustomDetailBadFormatException(spec, token.position, "identifier");
			}
			return token.value;
		}

		private void expectRparen() throws CustomDetailBadFormatException {
			CustomDetailToken token = lexer.next();
			if (token.type != CustomDetailTokenType.RPAREN) {
				throw new CustomDetailBadFormatException(spec, token.position, "')'");
			}
		}
	}

	private enum CustomDetailTokenType {
		IDENTIFIER, COMMA, LPAREN, RPAREN, EOF
	};

	private static final class CustomDetailToken {
		private final CustomDetailTokenType type;
		private final String value;
		private final int position;

		private CustomDetailToken(CustomDetailTokenType type, String value, int position) {
			this.type = type;
			this.value = value;
			this.position = position;
		}
	}

	private static final class CustomDetailLexer {
		private final String spec;
		private final int length;
		/**
		 * Index of the last character consumed, starting at -1 so that the first next() reads
		 * index 0.
		 */
		private int position;
		private Deque<CustomDetailToken> putBackStack;

		private CustomDetailLexer(String spec) {
			this.spec = spec;
			this.length = spec.length();
			this.position = -1;
			this.putBackStack = new ArrayDeque<CustomDetailToken>();
		}

		private void putBack(CustomDetailToken token) {
			putBackStack.push(token);
		}

		private CustomDetailToken next() throws CustomDetailBadFormatException {
			if (!putBackStack.isEmpty()) {
				return putBackStack.pop();
			}

			++position;
			if (position >= length) {
				// Returns the end position and then steps back one, so repeated calls keep
				// returning EOF instead of running further past the end.
				return new CustomDetailToken(CustomDetailTokenType.EOF, null, position--);
			}
			char c = spec.charAt(position);

			// Skips whitespace; a spec that ends in whitespace yields EOF at the length.
			while (Character.isWhitespace(c) && position < length) {
				++position;
				if (position == length) {
					break;
				}
				c = spec.charAt(position);
			}
			if (position == length) {
				return new CustomDetailToken(CustomDetailTokenType.EOF, null, position);
			}
			c = spec.charAt(position);

			if ('(' == c) {
				return new CustomDetailToken(CustomDetailTokenType.LPAREN, "(", position);
			}
			if (')' == c) {
				return new CustomDetailToken(CustomDetailTokenType.RPAREN, ")", position);
			}
			if (',' == c) {
				return new CustomDetailToken(CustomDetailTokenType.COMMA, ",", position);
			}

			// Identifiers start with an ASCII letter or '_' and continue with letters, digits, '_'
			// or '-', so "order-line2" is one token.
			if (isIdentifierStart(c)) {
				int beginPosition = position;
				StringBuilder identifier = new StringBuilder();
				do {
					identifier.append(c);
					++position;
					if (position == length) {
						break;
					}
					c = spec.charAt(position);
				} while (isIdentifierPart(c));
				// Steps back off the first character after the identifier, so the next call's
				// increment lands on it.
				--position;
				return new CustomDetailToken(CustomDetailTokenType.IDENTIFIER, identifier.toString(), beginPosition);
			}

			// Any other character, such as '.' or a leading digit, is rejected at its own
			// position.
			throw new CustomDetailBadFormatException(spec, position);
		}

		private boolean isIdentifierStart(char c) {
			return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c == '_');
		}

		private boolean isIdentifierPart(char c) {
			return isIdentifierStart(c) || (c >= '0' && c <= '9') || c == '-';
		}

	}
}
