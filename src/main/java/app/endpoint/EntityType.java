package app.endpoint;

/**
 * The role of a node. The engine switches on the ordinals (1 human and 2 thing discover
 * replicators, 3 replicator discovers the MCP), so the order is load-bearing. Stored by name.
 */
public enum EntityType {
  unknown,
  human,
  thing,
  replicator,
  mcp,
  directory,
  anonymous,
  outcast
}
